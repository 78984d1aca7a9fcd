/*
 * Builds a home screen in which a pull-to-refresh list carries a header with a flipping title, a
 * clickable image and a horizontal strip of profile tiles. initView inflates that header and
 * attaches it to the list before any adapter exists. initData then calls loadData, which fetches
 * the index JSON, parses it into mMain and fills the header, the strip and the list. Each swipe
 * refresh runs the same loadData again, and onClick reads the parsed mMain, so the image click
 * does nothing until a response has been parsed.
 */
package com.torrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.WebViewActivity;
import com.torrilor.adapters.MainContentAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CategoryBean;
import com.torrilor.bean.MainIndexBean_2_0;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CustomListView;
import com.torrilor.views.FlipTextview;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 首页
 */
public class CrazyArtFragment_2_0 extends BaseFragment {
    private HorizontalScrollView mHorizontalScrollView;
    private CustomListView mListView;
    private LinearLayout ll_content;
    private ImageView img_ac;
    private FlipTextview tv_header_content;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MainContentAdapter mAdapter;
    /**
     * Last parsed index response. It stays null until the first non-empty success body and is
     * replaced on every later one.
     */
    MainIndexBean_2_0 mMain;
    private List<CategoryBean> listCategory;
    private LayoutInflater inflater;
    private LinearLayout layout_header;

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_crazy_2_0);
        inflater = getActivity().getLayoutInflater();
        mSwipeRefreshLayout = getViewById(R.id.main_swipe_refresh_layout);
        mListView = getViewById(R.id.mListView);
        // The header is inflated without a parent because the list, not a layout container, takes
        // ownership of it at addHeaderView.
        layout_header = (LinearLayout) inflater.inflate(R.layout.layout_main_header_2_0, null);
        ll_content = (LinearLayout)layout_header.findViewById(R.id.ll_content);
        tv_header_content = (FlipTextview)layout_header.findViewById(R.id.tv_header_content);
        img_ac = (ImageView)layout_header.findViewById(R.id.img_ac);
        mHorizontalScrollView = (HorizontalScrollView)layout_header.findViewById(R.id.mHorizontalScrollView);
        // The header is in place before the adapter is first set in loadData's success callback,
        // so it shows above the list rows.
        mListView.addHeaderView(layout_header);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        // The spinner is shown from the start and is cleared by whichever loadData callback fires
        // first.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // While a finger moves inside the horizontal strip, pull-to-refresh is disabled so that a
        // sideways drag is not taken as a pull. It is re-enabled on UP or CANCEL. Returning false
        // leaves the event to the scroll view, which still scrolls.
        mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        // The adapter starts empty and is attached to the list only once data has arrived.
        mAdapter = new MainContentAdapter(getActivity());
    }

    @Override
    protected void setListener() {
        img_ac.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_ac:
                // This guard covers clicks before any response has been parsed, or a response that
                // has no fktt block.
                if (mMain == null || mMain.fktt == null) {
                    break;
                }
                String url = mMain.fktt.url;
                // A web page opens only for a non-empty url other than "#", and the url is passed
                // in the "url" extra.
                if(!StringUtils.isEmpty(url)&&!url.equals("#")) {
                    Intent intent =new Intent();
                    intent.putExtra("url",url);
                    intent.setClass(getActivity(), WebViewActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

    private void loadData() {
        // A plain GET with no parameters. Both callbacks stop the refresh spinner, whether the
        // request succeeds or fails.
        mAsyncHttpClient.get(getActivity(), "http://gallery-app.example/app.php/Index/index_new", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mSwipeRefreshLayout.setRefreshing(false);
                // An empty body leaves the previous mMain and every view untouched.
                if (!StringUtils.isEmpty(responseString)) {
                    mMain = new Gson().fromJson(responseString, MainIndexBean_2_0.class);
                    // Views are filled only when result is "1". For any other value, mMain still
                    // holds the new parse but the screen keeps its old content.
                    if (mMain.result.equals("1")) {
                        tv_header_content.setData(mMain.fktt.title);
                        // fktt.img is treated as a path relative to the site root and is appended
                        // to the base address.
                        ImageLoader.getInstance().displayImage("http://gallery-app.example/"+mMain.fktt.img, img_ac, ImageLoaderOptions.getOptions());
                        loadCategrory(mMain.tj);//加载推荐
                        // The list content is replaced with ysp, and the adapter is set again on
                        // every successful load.
                        mAdapter.setList(mMain.ysp);
                        mListView.setAdapter(mAdapter);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    /**
     * 加载推荐数据
     *
     * @param listCategroyDatas
     */
    private void loadCategrory(List<CategoryBean> listCategroyDatas) {
        View view;
        ImageView img;
        TextView tv;
        // The old tiles are cleared first, so a refresh rebuilds the strip instead of appending to
        // it.
        if (ll_content.getChildCount() >= 0) {
            ll_content.removeAllViews();
        }
        for (int i = 0; i < listCategroyDatas.size(); i++) {
            // Each tile is one fifth of the screen width. On a 1080 px screen, for example, each
            // tile is 216 px wide, so five tiles fill the view and any more scroll sideways.
            RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(MyApplication.getInstance().getScreenWidth()/5,ViewGroup.LayoutParams.WRAP_CONTENT);
            view = getActivity().getLayoutInflater().inflate(R.layout.item_img_and_tv, null);
            img = (ImageView) view.findViewById(R.id.img);
            String url = listCategroyDatas.get(i).getHead_photo();
            if (!StringUtils.isEmpty(url)) {
                // Photo URLs that already start with "http" are used as they are, and all others
                // get the site base prefixed. An empty URL leaves the inflated image unchanged.
                if (url.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(url, img, ImageLoaderOptions.getOptions());
                } else {
                    ImageLoader.getInstance().displayImage("http://gallery-app.example/" + url, img, ImageLoaderOptions.getOptions());
                }
            }
            tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(listCategroyDatas.get(i).getNickname());
            view.setLayoutParams(params);
            // These values are captured per iteration, so each tile's click opens the profile of
            // its own entry and passes the "id" and "name" extras.
            final  String str= listCategroyDatas.get(i).getUid();
            final  String name= listCategroyDatas.get(i).getNickname();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), PersonalHomeActivity_3_0.class);
                    mIntent.putExtra("id",str);
                    mIntent.putExtra("name", name);
                    getActivity().startActivity(mIntent);
                }
            });
            view.setLayoutParams(params);
            ll_content.addView(view);
        }
    }


}
