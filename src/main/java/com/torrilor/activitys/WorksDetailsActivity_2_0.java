/*
 * Shows a pager of works related to the id and name passed in the intent. getPid posts to
 * "WorksRelated/works_for_art_all_pid", and each page is a WorksDetailsFragment_4_0 built from one
 * item's id. The share title and text are built from the current item. The share image and link
 * are fetched per item by getShareContent, which then shows the right title button that opens the
 * share panel. Share results come in over the Otto bus, whose registration follows onStop and
 * onRestart. Requests tagged with the activity are cancelled in onDestroy.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.ShareBusEvent;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.ShareContentBean;
import com.torrilor.bean.WorksPidBean;
import com.torrilor.fragment.WorksDetailsFragment_4_0;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.welcome.LoginActivity;
import com.torrilor.widget.SharePlatformUtils;
import com.torrilor.widget.Toasts;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 作品详情
 */
public class WorksDetailsActivity_2_0 extends BaseActivity {

    private BGATitlebar mTitleBar;
    private String pid;
    private String name;
    private ImageView img_show;
    private ViewPager mViewPager;
    /**
     * Stays null until getPid's response arrives. onPageSelected reads it, and that can only
     * happen after the adapter has been set in the same callback.
     */
    private List<WorksPidBean.WorksPid> list_pid;
    /**
     * The share fields TITLE, CONTENT, IMG and URL are filled in two steps. The title and text
     * come from the pid list, and the image and link come from the share reply.
     */
    private String CONTENT;
    private String IMG;
    private String URL;
    private String pid_s;
    private String TITLE;
    private String url;
    /**
     * Counts getShareContent calls. A reply is applied only if its seq still equals this counter.
     * For example, page 0 sends seq 1 and a swipe to page 1 sends seq 2; if seq 1 answers late, 1
     * != 2 and it is dropped.
     */
    private int shareSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_details_4_0);
        initView();
    }

    private void initView() {
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        Intent intent = getIntent();
        if (intent != null) {
            pid = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
        }
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        mTitleBar.setLineVisible(View.GONE);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                WorksDetailsActivity_2_0.this.finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // The instance is not kept. It gets the current TITLE, CONTENT, IMG and URL, which
                // come from the last selected page and the last accepted share reply.
                SharePlatformUtils share = new SharePlatformUtils(WorksDetailsActivity_2_0.this, TITLE, CONTENT, IMG, URL);
            }
        });

        getPid();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the shown item's id for the type-3 event. Until a page is selected it
                // stays null, and the id from the intent is used.
                pid_s = list_pid.get(position).id;
                url = list_pid.get(position).pic;
                TITLE = "《" + list_pid.get(position).name + "》——" + list_pid.get(position).author;
                CONTENT = list_pid.get(position).material + "\n" + list_pid.get(position).size + "\n艺术离你不远,只要轻松一点";

                getShareContent(list_pid.get(position).id);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Asks for share data for the intent's id, which matches the first item before any swipe.
        getShareContent(pid);
        // Paired with the unregister in onStop and the register again in onRestart.
        BusProvider.getInstance().register(this);
    }

    private void getPid() {
        HttpParams params = new HttpParams();
        params.put("pro_id", pid);
        params.put("name", name);
        PostRequest request = OkHttpUtils.post("WorksRelated/works_for_art_all_pid").tag(this);
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    WorksPidBean worksPidBean = new Gson().fromJson(s, WorksPidBean.class);
                    list_pid = worksPidBean.list;

                    // The body only ever reads index 0, so after the loop the title and text
                    // describe the first item whatever the size. An empty list leaves them
                    // unchanged.
                    for (int i = 0; i < list_pid.size(); i++) {
                        url = list_pid.get(0).pic;
                        TITLE = "《" + list_pid.get(0).name + "》——" + list_pid.get(0).author;
                        CONTENT = list_pid.get(0).material + "\n" + list_pid.get(0).size + "\n艺术离你不远,只要轻松一点";

                    }
                    mViewPager.setAdapter(new ContentPagerAdapter(getSupportFragmentManager(), worksPidBean.list));
                }
            }
        });
    }

    private class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public List<WorksPidBean.WorksPid> list;

        public ContentPagerAdapter(FragmentManager fm, List<WorksPidBean.WorksPid> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return list == null ? 0 : list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the item's id, held here in a variable named url.
            String url = list.get(position).id;
            return WorksDetailsFragment_4_0.newInstance(url);
        }

    }

    private void getShareContent(String id) {
        HttpParams params = new HttpParams();
        params.put("type", "6");
        params.put("pro_id", id);
        final int seq = ++shareSeq;
        PostRequest request = OkHttpUtils.post("Share/shares").tag(this);
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Drops empty replies and replies from any earlier request that a newer call has
                // replaced.
                if (!StringUtils.isEmpty(s) && seq == shareSeq) {
                    ShareContentBean shareContentBean = new Gson().fromJson(s, ShareContentBean.class);
                    IMG = shareContentBean.data.img;
                    URL = shareContentBean.data.url;
                    // Shows the right title button once IMG and URL have a value.
                    mTitleBar.showRightCtv();
                }
            }
        });
    }

    @Subscribe
    public void onShareResult(ShareBusEvent event) {
        // Handles types 0 to 3; any other type is ignored.
        switch (event.getType()) {
            case 0:
                Toasts.show("分享成功~");
                break;
            case 1:
                Toasts.show("分享失败了~");
                break;
            case 2:
                Toasts.show("分享取消了~");
                break;
            case 3:
                if (CommonUtils.isLoging() == true) {
                    Intent intent = new Intent();
                    intent.putExtra("temp", "2");
                    intent.putExtra("pro_id", pid_s == null ? pid : pid_s);
                    intent.setClass(WorksDetailsActivity_2_0.this, ReleaseWorksActivity.class);
                    startActivity(intent);
                } else {
                    // Posts a type-4 event for other subscribers, which this switch does not
                    // handle, and then asks the user whether to log in.
                    BusProvider.getInstance().post(new ShareBusEvent(4));
                    showDialog();
                }
                break;
        }

    }

    // 提示没有登录
    private void showDialog() {
        final MaterialDialog dialog = new MaterialDialog(WorksDetailsActivity_2_0.this);
        dialog.setTitle("提示");
        dialog.setMessage("您没有登录,是否去登录?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                intent.setClass(WorksDetailsActivity_2_0.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity in getPid and getShareContent.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the activity is stopped it is off the bus, so share events posted then are not
        // received here.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BusProvider.getInstance().register(this);
    }
}
