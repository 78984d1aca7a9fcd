/*
 * Shows artwork cards in a swipeable ViewPager for the user whose id arrives in the "id" extra.
 * onCreate reads the "id" and "temp" extras and picks the endpoint: "1" requests all products, any
 * other value the agent-product list. loadData sends that id plus the logged-in user's id, then
 * either builds the card adapter and shadow transformer from the result list or shows a dialog
 * that closes the screen. temp is read twice, first to pick the URL and later to pick the
 * empty-result message.
 */
package com.torrilor.activitys.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ProductBroserBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.cardviewpager.CardFragmentPagerAdapter;
import com.torrilor.views.cardviewpager.ShadowTransformer;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 作品浏览界面
 */
public class WorksBrowserActivity extends FragmentActivity {
    private CardFragmentPagerAdapter mFragmentCardAdapter;
    private ShadowTransformer mFragmentCardShadowTransformer;
    private ViewPager mViewPager;
    /**
     * uid is the viewed user's id from the intent; temp selects both the endpoint and the dialog
     * text.
     */
    private String uid, temp;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_browser);

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);

        Intent intent = getIntent();
        if (intent != null) {
            this.uid = intent.getStringExtra("id");

            this.temp = intent.getStringExtra("temp");
            // "1" selects AgentRelated/all_product; every other value selects
            // AgentRelated/agent_product.
            if (temp.equals("1")) {
                String url = "AgentRelated/all_product";
                loadData(uid, url);
            } else {
                String url = "AgentRelated/agent_product";
                loadData(uid, url);
            }
        }
    }

    /**
     * Multiplies dp by the screen density, e.g. 2 dp at density 3.0 gives 6.0 pixels.
     */
    public static float dpToPixels(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private void loadData(String uid, String url) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("mid", MyApplication.getInstance().getUser_Id());

        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // With an empty body nothing happens, so the progress bar stays visible.
                if (!StringUtils.isEmpty(s)) {
                    ProductBroserBean productBroserBean = new Gson().fromJson(s, ProductBroserBean.class);

                    // Only a result of "1" counts as success; any other value is treated as having
                    // no works to show.
                    if (productBroserBean.result.equals("1")) {

                        mFragmentCardAdapter = new CardFragmentPagerAdapter(getSupportFragmentManager(),
                                dpToPixels(2, WorksBrowserActivity.this), productBroserBean.list);
                        mFragmentCardShadowTransformer = new ShadowTransformer(mViewPager, mFragmentCardAdapter);

                        mViewPager.setAdapter(mFragmentCardAdapter);
                        // Sets the off-screen limit to the number of works so no card page is
                        // recreated while swiping; with 10 works, up to 10 pages on each side are
                        // kept.
                        mViewPager.setOffscreenPageLimit(productBroserBean.list.size());
                        // Scaling is turned on after the adapter is set on the pager and before
                        // the progress bar is hidden.
                        mFragmentCardShadowTransformer.enableScaling(true);
                        mProgressBar.setVisibility(View.GONE);
                    } else {

                        mProgressBar.setVisibility(View.GONE);
                        // The same temp value that chose the URL now picks between the
                        // no-works-for-sale and no-agented-works messages.
                        if (temp.equals("1")) {
                            showDialog();
                        } else {
                            showDialog2();
                        }
                    }
                }
            }
        });
    }

    /**
     * Tells the user there are no works for sale; confirming dismisses the dialog and finishes the
     * activity.
     */
    private void showDialog() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("抱歉,他(她)还没有可售的作品!");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Same as showDialog but with the message that no works are agented; confirming also closes
     * the screen.
     */
    private void showDialog2() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("抱歉,他(她)还没有代理任何作品!");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

}
