/*
 * Lists the comments on one product and lets the user post a new comment or reply to an existing
 * one. onCreate reads the "pro_id" extra, builds the adapter and calls initDatas; tapping a row
 * opens a dialog to reply or copy. The send button's onClick checks login, a click-rate window and
 * non-empty text, then calls sendDatas for a new comment or sendData for a reply, depending on
 * temp. On a result of "1" both senders clear the input and call updatatDatas to reload. The index
 * and temp fields carry the tapped row from the item click to the reply request.
 */
package com.torrilor.activitys.child;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.CommentAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommentBean;
import com.torrilor.bean.ProductCommentBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.DateUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/*-----------------------------------作品评论界面--------------------------------*/
public class WorksCommentActivity extends BaseActivity {

    private ListView mListView;
    private String pro_id;
    private CommentAdapter mAdapter;
    /**
     * Starts empty and is replaced by each list response; the reply and copy actions read rows
     * from it by position.
     */
    private List<CommentBean> list = new ArrayList<>();
    private EditText editText;

    /**
     * Set after a send passes the rate check; the next press then stamps clickAfter and clears it.
     */
    private boolean is_click;
    /**
     * clickAfter starts at 0, so on the first press the elapsed time is the whole current
     * millisecond value and the 3000 ms check passes.
     */
    private long clickBefore, clickAfter;
    private Button btn_send;
    ProductCommentBean productCommentBean;
    /**
     * Row of the comment being replied to; set on item click and read by sendData.
     */
    private int index;
    /**
     * Null until reply is chosen for a row; while set to "1" a send is a reply to the row at index,
     * and a successful reply clears it.
     */
    private String temp;
    private String user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden at start and resizes the window when it opens, so the input
        // bar stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = getLayoutInflater().inflate(R.layout.activity_comment, null);
        setContentView(view);
        initBackListener(view);

        mListView = (ListView) findViewById(R.id.mListView);
        editText = (EditText) findViewById(R.id.edit_content);

        btn_send = (Button) findViewById(R.id.btn_send);
        // The activity itself is the listener; onClick below switches on the view id.
        btn_send.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            pro_id = intent.getStringExtra("pro_id");
        }

        // The adapter is built with pro_id and "2" before any data exists; rows are given to it
        // later with setList.
        mAdapter = new CommentAdapter(this, pro_id, "2");
        //请求网络，获取数据
        initDatas();

        // Tapping a row remembers the row before opening the reply/copy dialog.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                showDialogs(position);
            }
        });

    }

    private void showDialogs(final int position) {
        final MaterialDialog dialog = new MaterialDialog(this);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_reply_comment_dialog, null);
        dialog.setContentView(layout);

        // 回复评论
        LinearLayout ll_reply = (LinearLayout) layout.findViewById(R.id.ll_reply);
        ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                temp = "1";
                // The hint names the commenter being answered; the name is also put in the content
                // prefix that sendData builds.
                editText.setHint("回复" + list.get(position).name + "评论");
                showSoftInput();
            }
        });

        // 复制评论
        LinearLayout ll_copy = (LinearLayout) layout.findViewById(R.id.ll_copy);
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager cmb = (ClipboardManager) getSystemService(WorksCommentActivity.this.CLIPBOARD_SERVICE);
                // Copies the tapped comment's text to the clipboard, then confirms with a toast.
                cmb.setText(list.get(position).content);
                Toasts.show("已复制");
            }
        });
        dialog.show();
    }

    /**
     * Loads the comments for pro_id; the adapter is attached to the ListView only after the first
     * non-empty response.
     */
    private void initDatas() {
        HttpParams params = new HttpParams();
        params.put("pid", pro_id);

        OkHttpUtils.post("Product/judgs").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    productCommentBean = new Gson().fromJson(s, ProductCommentBean.class);
                    list = productCommentBean.list;
                    mAdapter.setList(list);
                    mListView.setAdapter(mAdapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send:

                // Example: after a send accepted at time T, a press at T+1000 sets clickAfter to
                // T and clears is_click, finds 1000 ms elapsed and is refused; a press at T+5000
                // sees 5000 > 3000 and is accepted.
                if (is_click) {
                    clickAfter = clickBefore;
                    is_click = false;
                }

                // A non-null login platform counts as being logged in; otherwise only a
                // not-logged-in toast is shown.
                if (MyApplication.getInstance().getLoginPlatform() != null) { // 已经登录
                    if (DateUtils.getCurrentMillis() - clickAfter > 3000) {
                        is_click = true;
                        clickBefore = DateUtils.getCurrentMillis();
                        if (!StringUtils.isEmpty(editText.getText().toString())) {
                            // An empty temp means no row was tapped, so a new comment is posted;
                            // otherwise a reply goes to the row at index.
                            if (StringUtils.isEmpty(temp)) {
                                // 发布评论
                                sendDatas();
                            } else {
                                // 回复评论
                                sendData();
                            }
                        } else {
                            Toasts.show("请输入1-100字的评论内容");
                        }
                    } else {
                        Toasts.show("您评论的频率过高,请5分钟后再次评论!");
                    }
                } else {
                    Toasts.show(R.string.not_login);
                }
                break;
        }
    }

    /**
     * 发布评论
     */
    private void sendDatas() {
        // Sends the product id, the user id and the raw text; on result "1" it shows the server
        // message, clears the input and reloads through updatatDatas.
        HttpParams params = new HttpParams();
        params.put("pid", pro_id);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("content", editText.getText().toString());

        OkHttpUtils.post("Product/judg").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    ResultsBean productCommentBean = new Gson().fromJson(s, ResultsBean.class);
                    if (productCommentBean.result.equals("1")) {
                        Toasts.show(productCommentBean.msg);
                        editText.setText("");
                        updatatDatas();
                    }
                }
            }
        });
    }

    /**
     * 回复评论
     */
    private void sendData() {
        HttpParams params = new HttpParams();
        params.put("pid", pro_id);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        // The content is "回复@" plus the target's name and a space before the typed text, and
        // comment_person_id names the target user.
        params.put("content", "回复@" + list.get(index).name + " " + editText.getText().toString());
        params.put("comment_person_id", list.get(index).user_id);
        // A target of type "3" is sent as user_type "1"; every other type is sent as "0".
        if (list.get(index).type.equals("3")) {
            params.put("user_type", "1");
        } else {
            params.put("user_type", "0");
        }

        OkHttpUtils.post("Comment/reply_product_comment").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    ResultsBean productCommentBean = new Gson().fromJson(s, ResultsBean.class);
                    if (productCommentBean.result.equals("1")) {
                        Toasts.show(productCommentBean.msg);
                        editText.setText("");
                        temp = null;
                        updatatDatas();
                    }
                }
            }
        });
    }

    /**
     * 更新评论界面
     */
    private void updatatDatas() {
        HttpParams params = new HttpParams();
        params.put("pid", pro_id);

        OkHttpUtils.post("Product/judgs").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    ProductCommentBean productCommentBean = new Gson().fromJson(s, ProductCommentBean.class);
                    // Replaces list with the fresh rows, so later taps and replies index the
                    // reloaded data.
                    list = productCommentBean.list;
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Hides the keyboard only when the window's soft-input mode is not the hidden state and some
     * view has focus, using that view's window token.
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED);
        }
    }
}
