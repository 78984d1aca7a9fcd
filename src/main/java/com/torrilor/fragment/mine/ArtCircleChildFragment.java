/*
 * Shows one art-circle category as a list of content items, with a header row of sub-category
 * tags, both filled from the "Artist/community_type" endpoint. newInstance stores the category id
 * and type in the arguments, and onCreate reads them back. initView builds the list, the tag
 * header and the click listeners. initData starts the first load only when the flags inherited
 * from BaseFragment allow it and isLoading is still true. The response callback parses JSON into
 * artCircleContentBean, replaces both adapters and hides the loading indicators. Item and tag
 * clicks read artCircleContentBean and list_tag, so they depend on a load having completed.
 */
package com.torrilor.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.view.flowlayout.FlowLayout;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.torrilor.R;
import com.torrilor.activitys.ArtContentCategoryActivity;
import com.torrilor.activitys.ArtContentDetailsActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.ArtCirCleContentAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ArtCircleContentBean;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.tools.Images;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CustomListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class ArtCircleChildFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;//刷新控件
    private CustomListView mListView;
    private ScrollView mScrollView;
    private LayoutInflater inflater;
    private LinearLayout layout_progressbar;//进度
    private ArtCirCleContentAdapter mAdapter;//待改
    /**
     * Static, so one list is shared by every instance of this fragment.
     */
    public static final ArrayList<String> list_img_url=new ArrayList<String>();
    /**
     * Last parsed response; item clicks index into its list by list position minus the header.
     */
    private ArtCircleContentBean artCircleContentBean;
    /**
     * Tags from the last response; the same list backs the tag adapter, so tag click positions
     * index into it directly.
     */
    private List<ArtCircleContentBean.ArtCircles> list_tag;
    private List<List<Images>> imagesList;
    /**
     * Category id from the arguments, sent as ctype1 and passed on as fid when a tag is opened.
     */
    private String id;
    private String title;
    private String type2;

    private LinearLayout layout_tag;
    private TagFlowLayout mTagFlowLayout;

    /**
     *    创建实例
     * @param id
     * @param type2
     * @return
     */
    public static ArtCircleChildFragment newInstance(String id,String type2) {
        // The keys "id" and "type" must match the ones onCreate reads.
        ArtCircleChildFragment categoryFragment = new ArtCircleChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("type", type2);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, both id and type2 stay null and the request sends a null ctype1.
        id=getArguments() != null ? getArguments().getString("id") : null;
        type2=getArguments() != null ? getArguments().getString("type") : null;
    }

    /**
     * Set to false only after a non-empty response, so later initData calls return early, while
     * pull-to-refresh calls initDatas directly and is not blocked.
     */
    private boolean isLoading = true;//这个变量是为了防止页面多次加载

    @Override
    protected void initData() {
        if (!isPrepared || !isVisible||!isLoading) {
            //仅在第一次加载的时候显示,等待UI加载完成
            return;
        }
        // The progress bar is hidden only when a non-empty response arrives.
        layout_progressbar.setVisibility(View.VISIBLE);
        initDatas(id,type2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_art_circle_child);
        inflater = LayoutInflater.from(getActivity());
        mListView=(CustomListView) getViewById(R.id.mListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.main_swipe_refresh_layout);//刷新
        layout_progressbar=(LinearLayout)getViewById(R.id.layout_progressBar);
        // Inflated without a parent and added as a list header, so it occupies list position 0 and
        // shifts every data row by one.
        layout_tag = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_tagflowlayout,null);
        mTagFlowLayout = (TagFlowLayout) layout_tag.findViewById(R.id.mFlowLayout);
        // Added here, before initDatas sets any adapter, which older ListView versions require for
        // header views.
        mListView.addHeaderView(layout_tag);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));// 顶部刷新的样式
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh repeats the same request for the same category, ignoring isLoading.
                initDatas(id,type2);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置0是标签头部
                if (position < 1) {
                    return;
                }
                // position-1 converts the list position to a data index, e.g. tapping list row 3
                // reads list item 2. A state of "2" opens works details and "3" opens a personal
                // home, both with id1. Any other state opens content details with id.
                if(artCircleContentBean.list.get(position-1).state.equals("2")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
                    intent.putExtra("id", artCircleContentBean.list.get(position-1).id1);
                    startActivity(intent);
                }else if(artCircleContentBean.list.get(position-1).state.equals("3")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
                    intent.putExtra("id", artCircleContentBean.list.get(position-1).id1);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ArtContentDetailsActivity.class);
                    intent.putExtra("id", artCircleContentBean.list.get(position-1).id);
                    startActivity(intent);
                }
            }
        });
        
        //点击Tag
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent();
                // Position comes from the tag adapter built on list_tag, so it is a valid index
                // into that list.
                intent.putExtra("id",list_tag.get(position).id);//二级列的id
                intent.putExtra("fid",id);//上级列的id
                intent.putExtra("name",list_tag.get(position).cname);
                intent.setClass(getActivity(), ArtContentCategoryActivity.class);
                startActivity(intent);
                return true;
            }
        });

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private  void  initDatas(String id,String type2){
        // user_id comes from the application instance, ctype1 is the category id, and ctype2 is
        // always sent as "0".
        HttpParams params=new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("ctype1",id);
        params.put("ctype2","0");
        OkHttpUtils.post("Artist/community_type")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // On an empty body nothing changes: the old content stays, the spinner and
                        // progress bar keep showing, and isLoading stays true so initData may try
                        // again.
                        if(!StringUtils.isEmpty(s)){
                            artCircleContentBean=new Gson().fromJson(s,ArtCircleContentBean.class);
                            // A new adapter is created on every load, replacing the previous list
                            // rather than appending to it.
                            mListView.setAdapter(new ArtCirCleContentAdapter(getActivity(),artCircleContentBean.list));

                            // Assigned before the tag adapter is set, so tag clicks and the
                            // adapter use the same list.
                            list_tag = artCircleContentBean.ctype2.fl;
                            mTagFlowLayout.setAdapter(new TagAdapter<ArtCircleContentBean.ArtCircles>(artCircleContentBean.ctype2.fl) {
                                @Override
                                public View getView(FlowLayout parent, int position, ArtCircleContentBean.ArtCircles artCircles) {
                                    TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.item_art_tag,
                                            mTagFlowLayout, false);
                                    tv.setText(artCircles.cname);
                                    // Backgrounds alternate by position: tags 0, 2, 4 get the
                                    // selected drawable and tags 1, 3, 5 the normal one.
                                    if (position % 2 == 0) {
                                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.art_circle_word_selected));
                                    } else {
                                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.art_circle_word_normal));
                                    }
                                    return tv;
                                }
                            });

                            // Stops the pull-to-refresh spinner whether this load came from a
                            // refresh or from initData.
                            mSwipeRefreshLayout.setRefreshing(false);
                            layout_progressbar.setVisibility(View.GONE);
                            // Blocks further initData loads, since the first one has now
                            // succeeded.
                            isLoading=false;
                        }
                    }
                });



    }


}
