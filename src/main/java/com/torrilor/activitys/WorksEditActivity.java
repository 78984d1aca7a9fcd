/*
 * Shows a list of works that the launching intent passes as a serializable extra under "list". The
 * list is bound to a ListView through WorksEditAdapter. initView looks up the views, prepares
 * empty containers and makes the title bar's left button finish the activity. It must run before
 * the intent is read, because the adapter is attached to mListView. A missing extra hands null to
 * the adapter.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torrilor.R;
import com.torrilor.adapters.WorksEditAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.WorksAdministratorJson;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksEditActivity extends BaseActivity {
    private BGATitlebar mTitleBar; // 标题栏
    private ListView mListView; // 适配ListView

    /**
     * Starts as an empty list in initView and is then replaced by the intent's list.
     */
    private List<WorksAdministratorJson> mListData; // 数据

    private WorksEditAdapter mAdapter; // ListView适配器
    private List<Map<String, Integer>> list_content;
    private Map<Integer, String> map_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_works_edit, null);
        setContentView(view);
        initBackListener(view);
        initView();

        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast: the extra must be a serializable List of WorksAdministratorJson,
            // such as an ArrayList.
            mListData = (List<WorksAdministratorJson>) intent.getSerializableExtra("list");
            mAdapter = new WorksEditAdapter(this, mListData);
            mListView.setAdapter(mAdapter);
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);

        list_content = new ArrayList<>();
        map_content = new HashMap<>();
        mListData = new ArrayList<>();

        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();

                // Runs after the titlebar's default left-click handling and closes this screen
                // through AppManager.
                AppManager.getAppManager().finishActivity();
            }
        });


    }
}
