/*
 * Shows a confirm button that, when tapped, posts a NEXT_STEP event on the shared Otto bus for
 * whatever subscribes to NextStepEventBus.
 */
package com.torrilor.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.torrilor.R;
import com.torrilor.bean.NextStepEventBus;
import com.torrilor.fragment.BaseFragment;

public class ApplyAgentFragmentF extends BaseFragment {


    private Button btn_sure;


    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_apply_agent_f);
        btn_sure = getViewById(R.id.btn_sure);

        // Registered here and unregistered in onDestroy, so the bus holds this fragment only for
        // that span.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void setListener() {
        btn_sure.setOnClickListener(this);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                // Only the button's click reaches this switch, as set in setListener.
                BusProvider.getInstance().post(new NextStepEventBus(NextStepEventBus.NEXT_STEP));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
}
