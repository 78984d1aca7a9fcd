/*
 * Runs the search screen, which has two views. While the input is empty, a scroll view shows
 * locally stored search history (SQLAddress rows read through LitePal, newest first) and hot words
 * fetched from Found/top as tags. While the input has text, each change posts the text to
 * Found/search and swaps the scroll view for a progress indicator, then either a result list or an
 * empty hint. A response is applied only if the input still equals the text it was requested for.
 * Choosing a history item, a hot tag, the keyboard action or the search button opens
 * SearchResultActivity with the word in the "search_word" extra and finishes this screen through
 * AppManager. iniView must run before loadListSeachData, because it reads the history rows that
 * method displays.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.view.flowlayout.FlowLayout;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.torrilor.R;
import com.torrilor.adapters.TaskListAdapters;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.SQLAddress;
import com.torrilor.bean.SearchHotWordBean;
import com.torrilor.bean.TaskPaintBean;
import com.torrilor.bean.TaskPaintJson;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CustomListView;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

public class SearchActivity extends BaseActivity {
    private TagFlowLayout mFlowLayout;
    /**
     * Rebuilt on each hot-word response from the items' nickname values, then copied into
     * hot_word.
     */
    private List<String> list_word;
    private ScrollView mScrollView;
    /**
     * Tag positions index this array, because the tag adapter is built from the same array.
     */
    private String[] hot_word;
    private LinearLayout layout_history,layout_hot;
    private EditText edit_content;
    private TextView tv_search;
    private CustomListView mListView;
    private Button btn_sure;
    private ImageView img_clear,img_back;
    /**
     * History rows in id-descending order; list positions in mListView map straight onto this
     * list, because list_search_word is built from it in the same order.
     */
    private List<SQLAddress> list_search;
    private List<Map<String, Object>> list_search_word,list_top_hot;
    private SimpleAdapter mAdapter;
    private SearchView mSearchview;
    private TaskListAdapters mAdapters;
    private ListView mListView_result;
    /**
     * Results of the latest accepted search; cleared at the start of each new search.
     */
    private List<TaskPaintBean> mlist;
    private String search_word;
    private GridView mGridview;
    private TextView tv_empty,tv_load;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_search, null);
        setContentView(view);
        initBackListener(view);
        iniView();
        // Must follow iniView, which fills list_search and creates list_search_word.
        loadListSeachData();
        getSearchHotWord();
    }

    private void iniView(){
        mFlowLayout = (TagFlowLayout)findViewById(R.id.mFlowLayout);
        layout_history=(LinearLayout)findViewById(R.id.layout_history);
        layout_hot=(LinearLayout)findViewById(R.id.layout_hot);
        edit_content=(EditText)findViewById(R.id.edit_content);
        tv_search=(TextView)findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        mListView=(CustomListView)findViewById(R.id.mListView);
        mListView_result=(ListView)getViewById(R.id.mListViews);
        btn_sure=(Button)findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        img_clear=(ImageView)findViewById(R.id.img_clear);
        img_back=(ImageView)findViewById(R.id.img_back);
        mSearchview = (SearchView)findViewById(R.id.mSearchView);
        tv_empty=(TextView)findViewById(R.id.tv_empty);
        tv_load=(TextView)findViewById(R.id.tv_load);
        // The loading label is set once here and reused by every live search.
        tv_load.setText("搜索中...");
        layout_progressbar=(RelativeLayout)findViewById(R.id.layout_progressBar);

        mScrollView=(ScrollView)findViewById(R.id.mScrollView);
        mSearchview.onActionViewExpanded();

        img_back.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        edit_content.requestFocus();
        edit_content.setFocusable(true);
        edit_content.setFocusableInTouchMode(true);
        list_search_word=new ArrayList<>();
        // Sorting by id descending shows the most recently saved words first.
        list_search= DataSupport.select("*").order("id desc").find(SQLAddress.class);

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                SQLAddress searchhistory=new SQLAddress();
                // Each tap saves a new history row, so tapping a word already in history adds
                // another entry for it.
                searchhistory.setName(hot_word[position]);
                searchhistory.save();
                Intent intent=new Intent();
                intent.putExtra("search_word",hot_word[position]);
                AppManager.getAppManager().startNextActivity(SearchResultActivity.class,intent);
                // Closes this screen through AppManager after starting the result screen, so going
                // back from results skips the search screen.
                AppManager.getAppManager().finishActivity();
                return true;
            }
        });

        //编辑框搜索内容改变事件
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Delegates to the private overload, which reads edit_content directly instead of
                // using the passed text.
                SearchActivity.this.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // A history tap searches the stored word but does not save it again.
                intent.putExtra("search_word",list_search.get(position).getName());
                AppManager.getAppManager().startNextActivity(SearchResultActivity.class,intent);
                AppManager.getAppManager().finishActivity();
            }
        });

        edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result=false;
                // Only action id 3 opens the results and returns true to consume the event; any
                // other action returns false so default handling runs. Unlike the search button,
                // this path neither checks for empty text nor saves history.
                if (actionId==3){
                    Intent intent=new Intent();
                    intent.putExtra("search_word",edit_content.getText().toString());
                    AppManager.getAppManager().startNextActivity(SearchResultActivity.class,intent);
                    AppManager.getAppManager().finishActivity();
                    result=true;
                }
                return result;
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_clear:
                edit_content.setText("");
                break;
            case R.id.btn_sure:
                // Deletes every history row from the database and hides the history section.
                DataSupport.deleteAll(SQLAddress.class);
                layout_history.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                // Empty input shows a prompt instead of navigating; otherwise the word is saved to
                // history before the result screen opens.
                if (!StringUtils.isEmpty(edit_content.getText().toString())) {
                    SQLAddress searchhistory = new SQLAddress();
                    searchhistory.setName(edit_content.getText().toString());
                    searchhistory.save();
                    Intent intent = new Intent();
                    intent.putExtra("search_word", edit_content.getText().toString());
                    AppManager.getAppManager().startNextActivity(SearchResultActivity.class, intent);
                    AppManager.getAppManager().finishActivity();
                }else{
                    Toasts.show("请输入您要搜索的艺术家");
                }
                break;
            case R.id.img_back:
                // Hides the keyboard before closing so it does not stay open over the previous
                // screen.
                hideKeyBord();
                finish();
                break;
            default:break;
        }
    }
    /**
     * Called on every edit, so typing "abc" one key at a time fires three separate searches.
     * Clearing the text returns to the history and hot-word view and hides the progress, results
     * and empty hint.
     */
    private void onTextChanged(CharSequence newText) {
        CharSequence text = edit_content.getText();
        boolean hasText = !TextUtils.isEmpty(text);
        if (hasText) {
            search_result(text.toString());
            img_clear.setVisibility(View.VISIBLE);
        }else{
            img_clear.setVisibility(View.GONE);
            layout_progressbar.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            mListView_result.setVisibility(View.GONE);
            tv_empty.setVisibility(View.GONE);
        }
    }

    /**
     * 热门搜索
     */
    private void getSearchHotWord(){
        // On a non-empty response, each list item's nickname becomes one tag. An empty body leaves
        // the tag layout without an adapter, so no hot words appear.
        OkHttpUtils.get("Found/top")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        list_word=new ArrayList<>();
                        if (!StringUtils.isEmpty(s)){
                            Map<String,Object> map=new HashMap<>();
                            SearchHotWordBean searchHotWordBean=new Gson().fromJson(s,SearchHotWordBean.class);
                            for (int i=0;i<searchHotWordBean.list.size();i++){
                                list_word.add(searchHotWordBean.list.get(i).nickname);
                            }
                            int size = list_word.size();
                            // Kept in a field because tag clicks look up the word by position
                            // after this callback returns.
                            hot_word=list_word.toArray(new String[size]);
                            mFlowLayout.setAdapter(new TagAdapter<String>(hot_word) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    // Each tag inflates item_search_word without attaching it,
                                    // because the flow layout adds the returned view itself.
                                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_search_word,
                                            mFlowLayout, false);
                                    tv.setText(s);
                                    return tv;
                                }
                            });
                        }
                    }
                });
    }
    //隐藏键盘
    private void hideKeyBord() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    //访问本地历史数据
    private void loadListSeachData(){
        // Each history row becomes a map with key "name", which SimpleAdapter binds to tv_name in
        // item_search_history. With no rows, the whole history section stays hidden.
        if (list_search!=null&&list_search.size()>0){
            layout_history.setVisibility(View.VISIBLE);
            for(int i=0;i<list_search.size();i++){
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name",list_search.get(i).getName());
                list_search_word.add(map);
            }
            mAdapter=new SimpleAdapter(this,list_search_word,R.layout.item_search_history,new String[]{"name"},
                    new int[]{R.id.tv_name});
            mListView.setAdapter(mAdapter);
        }else{
            layout_history.setVisibility(View.GONE);
        }
    }

    /**
     * Before the request goes out, only the progress indicator stays visible, and the previous
     * results are cleared.
     */
    private void search_result(final String result){
        layout_progressbar.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        mListView_result.setVisibility(View.GONE);
        tv_empty.setVisibility(View.GONE);
        if (mlist!=null){
            mlist.clear();
        }
        OkHttpUtils.post("Found/search")
                .params("nickname",result)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Drops stale replies. If the requests for "a" and then "ab" are both in
                        // flight and the "a" reply arrives last, the input reads "ab", so that
                        // reply is ignored and the "ab" results stay.
                        if (!result.equals(edit_content.getText().toString())) {
                            return;
                        }
                        layout_progressbar.setVisibility(View.GONE);
                        // The empty hint is the default outcome; only result "1" with non-null
                        // data hides it again.
                        tv_empty.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(s)) {
                            TaskPaintJson mTaskPaintJson = new Gson().fromJson(s, TaskPaintJson.class);
                            if ("1".equals(mTaskPaintJson.getResult())){
                                if (mTaskPaintJson.getData() != null) {
                                    mlist = mTaskPaintJson.getData();
                                    // A new adapter is created for each accepted response and
                                    // holds the list from that response.
                                    mAdapters = new TaskListAdapters(mContext);
                                    if (mlist != null){
                                        mAdapters.setList(mlist);
                                        mListView_result.setAdapter(mAdapters);
                                        mListView_result.setVisibility(View.VISIBLE);
                                        tv_empty.setVisibility(View.GONE);
                                        layout_progressbar.setVisibility(View.GONE);
                                    }
                                }
                            }else if ("0".equals(mTaskPaintJson.getResult())){
                                layout_progressbar.setVisibility(View.GONE);
                                if (layout_progressbar.getVisibility()==View.GONE){
                                    tv_empty.setVisibility(View.VISIBLE);
                                }else{
                                    tv_empty.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Errors use the same staleness check, so a failed request for older text
                        // does not disturb the current view; a current failure shows the empty
                        // hint.
                        if (result.equals(edit_content.getText().toString())) {
                            layout_progressbar.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
