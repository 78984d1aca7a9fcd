/*
 * An activity whose onCreate only runs the base-class setup and sets no layout.
 */
package com.torrilor.activitys;

import android.os.Bundle;

import com.torrilor.app.BaseActivity;

public class SubmitGoodsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
