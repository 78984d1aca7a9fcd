/*
 * Hosts one of three agent-related fragments in a single container, chosen by the user's agent
 * state on the server and by bus events. agent() posts the user id and, when state.agent is "1",
 * shows the manager fragment (index 2), otherwise the first application step (index 0). An Otto
 * bus event of type 18 moves to the second application step (index 1). setSelectFragment creates
 * each fragment once and afterwards only hides and shows it, so fragments keep their state between
 * switches.
 */
package com.torrilor.activitys.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.AgentBean;
import com.torrilor.bean.NextStepEventBus;
import com.torrilor.fragment.mine.AgentManagerFragment;
import com.torrilor.fragment.mine.ApplyAgentFragmentF;
import com.torrilor.fragment.mine.ApplyAgentFragmentT;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 申请代理发掘的页面
 */
public class ApplyAgentActivity extends FragmentActivity{
    private FrameLayout mFrameLayout;
    private BGATitlebar mTitleBar;
    /**
     * Set in initView before agent() runs, because the request callback reaches it through
     * setSelectFragment.
     */
    private FragmentManager mFragmentManager;
    private ApplyAgentFragmentF mApplyFragmentF;
    private ApplyAgentFragmentT mApplyFragmentT;
    private AgentManagerFragment mAgentFragment;
    /**
     * The container that all three fragments are added into.
     */
    private FrameLayout mframeLayout;
    /**
     * Set in onDestroy so a late request callback does not touch the fragment manager.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_agent);
        initView();
        // Registering after initView means bus events can only switch fragments once the fragment
        // manager is set.
        BusProvider.getInstance().register(this);
    }

    private void initView() {
        mframeLayout=(FrameLayout) findViewById(R.id.mframeLayout);
        mTitleBar=(BGATitlebar) findViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
       mFragmentManager=getSupportFragmentManager();
        agent();
    }

    /**
     * Indexes 0, 1 and 2 map to the two application steps and the manager view; any other value
     * commits a transaction that only hides whatever is shown.
     */
    private void setSelectFragment(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 先隐藏所有的fragment,防止重叠,未被选择的隐藏
        hideFragments(transaction);

        // 根据index切换对应的Fragment，若已经初始化过就显示出来，否则就add到FragmentTransaction中
        switch (index) {
            case 0:
                // Lazy creation: a fragment is added on first selection and later only shown, so
                // going 0, then 1, then 0 reuses the first instance.
                if (mApplyFragmentF == null) {
                    mApplyFragmentF = new ApplyAgentFragmentF();
                    transaction.add(R.id.mframeLayout, mApplyFragmentF);
                } else {
                    transaction.show(mApplyFragmentF);
                }
                break;

            case 1:
                if (mApplyFragmentT == null) {
                    mApplyFragmentT = new ApplyAgentFragmentT();
                    transaction.add(R.id.mframeLayout, mApplyFragmentT);
                } else {
                    transaction.show(mApplyFragmentT);
                }
                break;
            case 2:
                if (mAgentFragment == null) {
                    mAgentFragment = new AgentManagerFragment();
                    transaction.add(R.id.mframeLayout, mAgentFragment);
                } else {
                    transaction.show(mAgentFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {

        // Each null check skips fragments not yet created, since there is nothing to hide for
        // them.
        if (mApplyFragmentF != null) {
            transaction.hide(mApplyFragmentF);
        }

        if (mApplyFragmentT != null) {
            transaction.hide(mApplyFragmentT);
        }
        if (mAgentFragment != null) {
            transaction.hide(mAgentFragment);
        }

    }

    /**
     * 查询用户是否为代理的状态
     */
    private void agent() {
        // An empty response body selects no fragment, leaving the container blank.
        OkHttpUtils.post("AgentRelated/agent_state")
                 .tag(this)
                .params("uid", MyApplication.getInstance().getUser_Id())
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!mDestroyed && !StringUtils.isEmpty(s))
                        {
                            AgentBean agentBean=new Gson().fromJson(s,AgentBean.class);
                            // Only the string "1" counts as an agent; any other value shows the
                            // application flow.
                            if (agentBean.state.agent.equals("1"))
                            {
                                setSelectFragment(2);
                            }else {
                                setSelectFragment(0);
                            }
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
        // Balances the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        BusProvider.getInstance().unregister(this);
    }
    @Subscribe
    public void nextStep(NextStepEventBus comm) {
        switch (comm.type) {
            case NextStepEventBus.NEXT_STEP:
                setSelectFragment(1);
                break;
        }
    }

}
