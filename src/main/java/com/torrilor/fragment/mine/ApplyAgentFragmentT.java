/*
 * Collects a positive whole number and submits it with the current user id to open the agent
 * feature. initView focuses the text field and toggles the soft keyboard. The button validates the
 * entry and calls open_agent, which shows a progress dialog around the request. On status "1" the
 * progress dialog gives way to a success dialog whose buttons either finish the host activity or
 * start a share.
 */
package com.torrilor.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.widget.SharePlatformUtils;
import com.torrilor.widget.Toasts;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

public class ApplyAgentFragmentT extends BaseFragment {


    private EditText edit_content;

    private Button btn_sure;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_apply_agent_t);
        edit_content = getViewById(R.id.edit_content);
        btn_sure = getViewById(R.id.btn_sure);

        // Focus is requested here so the keyboard toggled just after types into this field.
        edit_content.setFocusable(true);
        edit_content.requestFocus();
        edit_content.setFocusableInTouchMode(true);


        showSoftInput();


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
                String num = edit_content.getText().toString();
                // An empty field does nothing and shows no message.
                if (!StringUtils.isEmpty(num)){
                    //判断比例是否小于等于零
                    if (Integer.parseInt(num) <= 0){
                        Toasts.show("您填写的比例必须大于0");
                    } else {
                        // The text is parsed again here, and the value passed on is at least 1.
                        open_agent(Integer.parseInt(num));
                    }

                }
                break;
        }
    }




    private void open_agent(int num){

        // mProgressDialog is dismissed in each branch of onResponse before any dialog or toast
        // appears.
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();

        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("num",num);

        OkHttpUtils.post("AgentRelated/opened_agent")
                .params(params)
        .execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                if (!StringUtils.isEmpty(s)){
                    ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                    // Status "1" opens the success dialog; any other status shows the server's
                    // message as a toast.
                    if (resultsBean.result.equals("1")){
                        if (mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        showDialog();
                    } else {
                        if (mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        Toasts.show(resultsBean.message);
                    }
                } else if (mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }

            }
        });
    }



    /**
     * Builds the success dialog from dialog_opened_agent; the dialog is final so both click
     * handlers can dismiss it.
     */
    private void showDialog(){
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_opened_agent, null);
        ImageView img = (ImageView) layout.findViewById(R.id.img_close);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing also finishes the activity that holds this fragment.
                getActivity().finish();
            }
        });

        Button btn = (Button) layout.findViewById(R.id.btn_sure);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the constructor is called and its result is discarded, so any sharing work
                // happens inside it.
                new SharePlatformUtils(getActivity(),
                        "我已经成功开通了经纪人功能", "1", "2", "2");
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }






    /**
     * toggleSoftInput flips the keyboard's visibility rather than forcing it open, so if the
     * keyboard is already showing this call hides it.
     */
    protected void showSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }



}
