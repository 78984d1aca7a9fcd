/*
 * Shows the artists linked to a given user as swipeable cards. onCreate reads the user id from the
 * "id" extra, and loadData posts it together with the signed-in user's id. On result "1" the
 * returned list feeds a CardPagerAdapter with a scaling ShadowTransformer; otherwise a dialog
 * reports that there are none and closes the screen on OK. The progress bar is hidden in both
 * branches once a non-empty response arrives, and stays visible if the body is empty.
 */
package com.torrilor.activitys.child;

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
import com.torrilor.bean.AgentArtBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.cardviewpager.CardPagerAdapter;
import com.torrilor.views.cardviewpager.ShadowTransformer;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 艺术家介绍
 */
public class ArtistBrowserActivity extends FragmentActivity{
    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mFragmentCardShadowTransformer;
    private ProgressBar mProgressBar;
    private String temp;
    /**
     * Id of the user whose artists are shown, sent as "uid"; the signed-in user's id goes
     * separately as "mid".
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_browser);
        mViewPager=(ViewPager) findViewById(R.id.mViewPager);
        mProgressBar=(ProgressBar) findViewById(R.id.mProgressBar);
        Intent intent=getIntent();
        if (intent!=null)
        {
            uid=intent.getStringExtra("id");
            loadData(uid);
        }

    }

    private void loadData(String uid) {
        HttpParams params=new HttpParams();
        params.put("uid",uid);
        params.put("mid", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("AgentRelated/agent_atrist")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s))
                        {
                            AgentArtBean  productBroserBean=new Gson().fromJson(s,AgentArtBean.class);
                            if (productBroserBean.result.equals("1"))
                            {
                                mCardAdapter = new CardPagerAdapter(ArtistBrowserActivity.this, productBroserBean.list);
                                // The transformer gets both the pager and the adapter before
                                // setAdapter; enableScaling then turns on its card scaling.
                                mFragmentCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                mViewPager.setAdapter(mCardAdapter);
                                // Setting the limit to the list size keeps every card's page
                                // alive; e.g. a list of 5 keeps all 5 attached instead of only the
                                // neighbours of the current page.
                                mViewPager.setOffscreenPageLimit(productBroserBean.list.size());
                                mFragmentCardShadowTransformer.enableScaling(true);
                                mProgressBar.setVisibility(View.GONE);
                            }else {
                                // Any result other than "1" is handled as having no artists.
                                mProgressBar.setVisibility(View.GONE);
                                showDialog();
                            }

                        }
                    }
                });

    }

    private void showDialog() {
        final MaterialDialog dialog=new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("抱歉,他(她)暂时还没有代理艺术家!");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes along with the dialog, since there are no cards to show.
                dialog.dismiss();
                  finish();
            }
        });
        dialog.show();
    }

}
