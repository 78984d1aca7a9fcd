/*
 * Lists the ShoppingTreeBean items passed under the serializable extra "list" in a ListView
 * through PayorderAdapters. The back button in the title bar finishes the activity.
 */
package com.torrilor.activitys;

import android.os.Bundle;
import android.widget.ListView;

import com.torrilor.R;
import com.torrilor.adapters.PayorderAdapters;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.List;

/**
 * 确认订单里的商品清单（extra "list"：订单的作品）
 */
public class ProductDetailsListActivity extends BaseActivity {

    private ListView mListView;
    private PayorderAdapters mAdapter;
    private List<ShoppingTreeBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_list);
        mTitleBar = getViewById(R.id.mTitleBar);
        mListView = getViewById(R.id.mListView);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
        // The cast is unchecked, so the caller must put a List of ShoppingTreeBean under "list".
        list = (List<ShoppingTreeBean>) getIntent().getSerializableExtra("list");
        mAdapter = new PayorderAdapters(mContext);
        mAdapter.setList(list);
        mListView.setAdapter(mAdapter);
    }
}
