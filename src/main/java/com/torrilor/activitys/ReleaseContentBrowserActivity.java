/*
 * Receives a list of EditData entries in the "list" extra and shows them in a ListView through
 * RleaseContentBrowserAdapter. It also logs each entry to standard output.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.torrilor.R;
import com.torrilor.adapters.RleaseContentBrowserAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.EditData;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试数据传递
 *
 */
public class ReleaseContentBrowserActivity extends BaseActivity {
    private ListView mListview;
    private RleaseContentBrowserAdapter mAdapter;
    private List<String> img_list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reslease_browser);
        mListview = (ListView) findViewById(R.id.mListView);
        Intent intent = getIntent();
        if(null!=intent)
        {
            List<EditData> list = (List<EditData>) intent.getSerializableExtra("list");
            mAdapter= new RleaseContentBrowserAdapter(this);
            mAdapter.setmList(list);
            mListview.setAdapter(mAdapter);
            // Each entry is logged by its first non-null field, checked in the order text, image
            // path, child text. An entry whose three fields are all null prints nothing.
            for(EditData ed:list)
            {
                if(ed.inputStr!=null)
                {
                    System.out.println("-------------------内容----"+ed.inputStr);
                }
                else  if(ed.imagePath!=null)
                {
                    System.out.println("-------------------图片链接----"+ed.imagePath);

                }
                else if(ed.inputStrChild!=null)
                {
                    System.out.println("-------------------子内容----"+ed.inputStrChild);
                }

            }

        }

    }
}
