/*
 * Bottom-anchored screen for product specifications. It reads "pid" from the Intent and passes it
 * to loadData, which does nothing with it. initView only looks up ll_content. Closing always plays
 * the es_snack_out exit animation.
 */
package com.torrilor.activitys.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.view.flowlayout.TagAdapter;
import com.torrilor.R;
import com.torrilor.adapters.ProductDetailsAdapter;
import com.torrilor.views.CustomListView;

/**
 * 查看产品规格
 */
public class SpecificationsActivity extends Activity {

    private CustomListView mListView;
    private ProductDetailsAdapter mAdapter;
    private TagAdapter mTagAdapter;
    private LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specification);
        //改变activity 的位置
        getWindow().setGravity(Gravity.BOTTOM);
        Intent intent = getIntent();
        if (intent != null) {
            String pid = intent.getStringExtra("pid");
            loadData(pid);
        }
        initView();

    }

    private void initView() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void loadData(String pid) {
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation; es_snack_out for the leaving screen.
        overridePendingTransition(0, R.anim.es_snack_out);
    }
}
