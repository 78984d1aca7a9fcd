/*
 * Shows another user's profile and lets the signed-in user follow them. onAttach takes the
 * profile's id from the "id" argument, and initView binds every view. initData uses the progress
 * bar bound in initView, shows it and calls loadData. loadData sends both the viewed id and the
 * current user's id to the space endpoint, stores the parsed UserSpaceJson, fills the header views
 * and keeps the follow state and fan count as fields. The avatar and the follow button read that
 * shared state later: the avatar opens a viewer for the stored head photo, and following calls
 * doDealingInsert, which updates state and the fan count locally without reloading.
 */
package com.torrilor.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.child.ImageFaceSeeActivity;
import com.torrilor.adapters.PersonHomeContentAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.UserSpaceJson;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.JsonHttpResponseHandler;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.MyGridViewNoScroll;
import com.torrilor.welcome.LoginActivity;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class PersonHomeMainFragment_2_0 extends BaseFragment {

    private TextView tv_nickname;//名字
    private TextView tv_grade;//等级
    private TextView tv_fans;//粉丝
    private TextView tv_works;
    private CircleImageView img_face;
    private TextView tv_type;//分类作品集
    private TextView tv_signature;//个性签名
    private TextView tv_profile;//个人简介
    private Button btn_attention;//关注
    private MyGridViewNoScroll mGridview;//内容
    private LinearLayout ll_progresbar;
    private RelativeLayout rl_content;
    private String user_id;
    /**
     * Follow state from the server: "0" lets the button send a follow request, and "1" means the
     * profile is already followed. It is empty until loadData succeeds, and the click handler does
     * nothing while it is empty.
     */
    private String state;
    /**
     * Set only by a successful loadData. The avatar click reads the head photo from it, so it must
     * be loaded before the avatar is tapped.
     */
    UserSpaceJson mUserSpaceJson;
    private PersonHomeContentAdapter mAdapter;
    private TextView tv_attention;
    /**
     * Held as a number so that a successful follow can change the shown count without another
     * request.
     */
    private int fansNum = 0;
    private ImageView img_lv;

    public PersonHomeMainFragment_2_0() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The id of the profile being viewed, sent as attention_id in both requests.
        this.user_id = getArguments().getString("id");
    }

    @Override
    protected void initData() {
        // The content area stays hidden until loadData succeeds and reveals it.
        ll_progresbar.setVisibility(View.VISIBLE);
        loadData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_pershonhome_main_2_0);

        mGridview = (MyGridViewNoScroll) getViewById(R.id.mGridview);

        tv_type = (TextView) getViewById(R.id.tv_type);
        tv_signature = (TextView) getViewById(R.id.tv_signature);
        tv_attention = (TextView) getViewById(R.id.personal_homepage_tv_attention);
        tv_nickname = (TextView) getViewById(R.id.tv_name);//名字
        tv_grade = (TextView) getViewById(R.id.tv_grade);//等级
        tv_fans = (TextView) getViewById(R.id.personal_homepage_tv_fans);//粉丝
        tv_works = (TextView) getViewById(R.id.tv_works);//作品
        img_lv = (ImageView) getViewById(R.id.img_lv);
        img_face = (CircleImageView) getViewById(R.id.img_face);
        tv_profile = (TextView) getViewById(R.id.tv_profile);//个人简介
        btn_attention = (Button) getViewById(R.id.btn_attention);//关注
        // Clicks go to this fragment's onClick, which switches on the view id.
        btn_attention.setOnClickListener(this);

        ll_progresbar = (LinearLayout) getViewById(R.id.layout_progressBar);
        rl_content = (RelativeLayout) getViewById(R.id.rl_content);
        mAdapter = new PersonHomeContentAdapter(getActivity());
    }

    @Override
    protected void setListener() {
        img_face.setOnClickListener(this);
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
            case R.id.img_face://头像
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImageFaceSeeActivity.class);
                intent.putExtra("url", mUserSpaceJson.getUser().getHead_photo());
                getActivity().startActivity(intent);
                break;
            case R.id.btn_attention://关注
                // A null login platform is treated as signed out, so the user is sent to
                // LoginActivity instead of following.
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    if (!TextUtils.isEmpty(state)) {
                        // Only state "0" sends a follow request. After success doDealingInsert
                        // sets state to "1", so a second tap does not post again.
                        if ("0".equals(state)) {
                            doDealingInsert();
                        } else if ("1".equals(state)) {
                        }
                    }
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent1);
                }

                break;
            default:
                break;

        }
    }

    /**
     * attention_id is the viewed profile and user_id is the signed-in user, so the reply's state
     * tells whether the signed-in user already follows this profile.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("attention_id", user_id);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        mAsyncHttpClient.post(getActivity(), "http://art-app.example/app.php/Userinfo/space", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ll_progresbar.setVisibility(View.GONE);
                Toasts.show("网络异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if (!StringUtils.isEmpty(responseString)) {

                    mUserSpaceJson = new Gson().fromJson(responseString, UserSpaceJson.class);

                    String head_url = mUserSpaceJson.getUser().getHead_photo();

                    if (head_url != null && !"".equals(head_url)) {
                        // Absolute photo URLs are used as they are. Any other value is taken as a
                        // path under the site root, e.g. "upload/a.jpg" is loaded from the root
                        // plus "upload/a.jpg".
                        if (head_url.startsWith("http")) {
                            ImageLoader.getInstance().displayImage(mUserSpaceJson.getUser().getHead_photo(), img_face, ImageLoaderOptions.getOptions());
                        } else {
                            ImageLoader.getInstance().displayImage("http://art-app.example/" + mUserSpaceJson.getUser().getHead_photo(), img_face, ImageLoaderOptions.getOptions());
                        }
                    }

                    tv_nickname.setText(mUserSpaceJson.getUser().getNickname());
                    tv_grade.setText(mUserSpaceJson.getUser().getGrade());
                    if (!StringUtils.isEmpty(mUserSpaceJson.getUser().getGrade())) {

                        // Grade must be a decimal integer string here. The empty check above skips
                        // the level icon instead of parsing an empty value.
                        CommonUtils.user_lv(Integer.parseInt(mUserSpaceJson.getUser().getGrade()), img_lv);

                    }

                    tv_signature.setText(mUserSpaceJson.getUser().getPersonality_signature());
                    // Experience is treated as HTML and rendered through Html.fromHtml. When it is
                    // empty, the profile view keeps whatever text the layout gave it.
                    if (!StringUtils.isEmpty(mUserSpaceJson.getUser().getExperience())) {
                        tv_profile.setText(Html.fromHtml(mUserSpaceJson.getUser().getExperience()));
                    }

                    // An empty fan count shows as 0. Any other value must parse as an integer.
                    if (TextUtils.isEmpty(mUserSpaceJson.getUser().getFansnum())) {
                        fansNum = 0;
                    } else {
                        fansNum = Integer.parseInt(mUserSpaceJson.getUser().getFansnum());
                    }

                    tv_works.setText("作品｜" + mUserSpaceJson.getUser().getZpnum());
                    tv_fans.setText("粉丝｜" + fansNum);

                    state = mUserSpaceJson.getState();

                    // Only state "1" changes the button text. Any other value leaves the layout's
                    // default label.
                    if ("1".equals(state)) {
                        btn_attention.setText("已关注");
                    }

                    // The progress bar is swapped for the content only on a non-empty reply.
                    ll_progresbar.setVisibility(View.GONE);
                    rl_content.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Posts the follow request. The server message is toasted whatever the result, but the button,
     * state and fan count change only when result is "1". A reply missing result or message throws
     * JSONException, which is printed and leaves the views unchanged.
     */
    public void doDealingInsert() {
        RequestParams params = new RequestParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("attention_id", user_id);

        mAsyncHttpClient.post(getActivity(), "http://art-app.example/app.php/Dealing/insert", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (response != null) {
                    try {
                        String result = response.getString("result");
                        if ("1".equals(result)) {
                            btn_attention.setText("已关注");
                            state = "1";
                            // Incremented locally instead of being reread from the server, e.g. 12
                            // becomes 13.
                            fansNum += 1;
                            tv_fans.setText("粉丝｜" + fansNum);
                        }
                        Toasts.show(response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

    }


}
