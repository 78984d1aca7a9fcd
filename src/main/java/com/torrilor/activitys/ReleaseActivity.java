/*
 * Lets the user write an article with a title and a rich-text body of text blocks and picked
 * images, then publishes it with a multipart POST. Image picking first checks the storage
 * permission, then opens the multi-image selector, and inserts only newly chosen paths into the
 * editor. Publishing runs Task_file in three steps: onPreExecute copies the editor blocks and
 * title into pendingEditData and pendingTitle on the UI thread, doInBackground turns them into
 * form params with getFile and compresses the images, and onPostExecute passes the params to
 * setOkhttp. Back and the left title button finish at once only when title, text and images are
 * all empty; otherwise a confirmation dialog appears.
 */
package com.torrilor.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.torrilor.R;
import com.torrilor.activitys.child.artistchild.Compressor;
import com.torrilor.adapters.ReleaseImageGridAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ArtCircleCategoryBean_2_0;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.EditData;
import com.torrilor.bean.ReleaseContentBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.utils.keyborad.kpswitch.util.KeyboardUtil;
import com.torrilor.utils.keyborad.kpswitch.widget.CustomRootLayout;
import com.torrilor.utils.keyborad.kpswitch.widget.PanelLayout;
import com.torrilor.utils.permission.AfterPermissionGranted;
import com.torrilor.utils.permission.EasyPermissions;
import com.torrilor.views.MyGridViewNoScroll;
import com.torrilor.views.richtext.RichTextEditor;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能介绍   美术圈文章发表
 */

public class ReleaseActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private List<View> mList = new ArrayList<>();
    /**
     * 表情键盘
     */
    private LinearLayout ll_face, ll_face_content, ll_face_dots;
    private ProgressBar mProgressBar;
    private LinearLayout ll_bottom_emotion;
    private ViewPager mViewPager;
    private RichTextEditor et_content_message;
    private ImageView img_face, img_select, img_keyboard;
    private MyGridViewNoScroll mGridView;
    private LinearLayout ll_content;
    private BGATitlebar mTitleBar;
    private PanelLayout mPanelLayout;
    private CustomRootLayout mCustomRootLayout;
    private TagFlowLayout mFlowLayout;
    private TagAdapter mTagAdapter;
    private List<ReleaseContentBean> mListContent;
    private ReleaseImageGridAdapter mReleaseAdapter;
    private EditText edit_title;
    private RichTextEditor edit_rich;
    private int columns = 7;
    private int rows = 3;
    /**
     * Paths the selector returned last time. They are sent back as the selector's default
     * selection, and onActivityResult uses them to skip images that are already in the editor.
     */
    private ArrayList<String> temp_img_url = new ArrayList<String>();
    private int position;

    private int img_temp_count;
    private int img_count = 9;
    private ArtCircleCategoryBean_2_0 art;
    /**
     * Request code that links the startActivityForResult call in SDCardTask to the check in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> array_img_url;
    private String select_id;
    private List<String> list_face;
    private static final int REQUECT_CODE_SDCARD = 123;
    private List<String> list_str = new ArrayList<>();
    Map<String, String> map_str = new HashMap<>();
    private String cid;
    /**
     * Snapshot of the editor blocks, taken on the UI thread in onPreExecute, so that getFile can
     * read it on the background thread without touching views.
     */
    private List<EditData> pendingEditData;
    /**
     * Title snapshot, taken at the same moment as pendingEditData for the same reason.
     */
    private String pendingTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mProgressDialog comes from BaseActivity. If it is still showing when the activity dies,
        // for example during an upload, it is dismissed here.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Pairs with the register call in initView. Without it, the bus would keep a reference to
        // this destroyed activity.
        BusProvider.getInstance().unregister(this);
    }

    private void initView() {
        mCustomRootLayout = (CustomRootLayout) getViewById(R.id.mCustomRootLayout);
        mPanelLayout = (PanelLayout) getViewById(R.id.mPanelLayout);

        //绑定要占位的控件
        KeyboardUtil.attach(this, mPanelLayout);
        //表情
        ll_face = (LinearLayout) findViewById(R.id.ll_face);
        ll_face_content = (LinearLayout) findViewById(R.id.ll_face_content);
        img_face = (ImageView) findViewById(R.id.img_face);
        img_face.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        ll_bottom_emotion = (LinearLayout) findViewById(R.id.ll_bottom_emotion);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        et_content_message = (RichTextEditor) findViewById(R.id.et_content_message);
        et_content_message.setOnClickListener(this);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        mGridView = (MyGridViewNoScroll) findViewById(R.id.mGridview);

        mFlowLayout = (TagFlowLayout) getViewById(R.id.mFlowLayout);
        img_select = (ImageView) findViewById(R.id.img_select);
        img_select.setOnClickListener(this);

        img_keyboard = (ImageView) findViewById(R.id.img_keyboard);
        img_keyboard.setOnClickListener(this);
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        edit_title = (EditText) findViewById(R.id.edit_title);


        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                // Discard check, the same one onKeyDown uses. Any title text, body text or image
                // path means there is unsaved work, so the user is asked before leaving.
                if (StringUtils.isEmpty(edit_title.getText().toString())
                        && StringUtils.isEmpty(et_content_message.getText().toString())
                        && StringUtils.isEmpty(et_content_message.getImagePath())) {
                    finish();
                } else {
                    showDialog();
                }
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // Only title and body text are checked here, not getImagePath. A post that has
                // images but no text is rejected with a toast.
                if (StringUtils.isEmpty(et_content_message.getText().toString()) && StringUtils.isEmpty(edit_title.getText().toString())) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toasts.show("标题内容不能都为空");
                } else {
                    // A new task is created on every click, because an AsyncTask instance can be
                    // executed only once.
                    Task_file task = new Task_file();
                    task.execute();
                }
            }
        });
        //隐藏系统键盘
        hideSoftInputView();
        // Gaining focus only shows the emoji row. Losing focus does not hide it.
        et_content_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_face.setVisibility(View.VISIBLE);
                }

            }
        });
        BusProvider.getInstance().register(this);
        //让编辑器能在scrollView中上下滑动
        et_content_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On finger-up the editor takes focus and lets the parent intercept again. Every
                // other action blocks interception so the drag scrolls the editor. Returning false
                // lets the editor still handle the touch itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    et_content_message.requestFocus();
                    et_content_message.setFocusableInTouchMode(true);
                    et_content_message.requestDisallowInterceptTouchEvent(false);
                } else {
                    et_content_message.requestDisallowInterceptTouchEvent(true); // 禁止scrollView拦截
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_UP of back is consumed while the emoji panel is visible, and it hides
        // the panel. The matching ACTION_DOWN still goes through super, so it reaches onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mPanelLayout.getVisibility() == View.VISIBLE) {
            mPanelLayout.setVisibility(View.GONE);
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_face:
                //判断表情键盘是否显示, 是 显示系统键盘
                if (mPanelLayout.getVisibility() == View.VISIBLE) {
                    showKeyBorad();
                } else {
                    //否 显示表情键盘
                    hideSoftInputView();
                    mPanelLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_content_message:
                KeyboardUtil.showKeyboard(et_content_message);
                break;
            case R.id.img_select:
                // Opens the image picker, or asks for storage permission first if it is missing.
                SDCardTask();
                break;
            case R.id.img_keyboard:
                showKeyBorad();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Does nothing when the window's soft input state is already HIDDEN, or when no view has
        // focus, because hiding the keyboard needs the focused view's window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyBorad() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so calling this while the keyboard
        // is already open closes it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Left empty so the default finish never runs. All back handling happens in dispatchKeyEvent
     * and onKeyDown.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector returns its full current selection, not just the additions, so earlier
        // paths are skipped. Example: previous [a, b], result [a, b, c], reversed to [c, b, a],
        // and only c is inserted. Paths the user deselected are not removed from the editor.
        // temp_img_url points at the same list, so it is stored in reversed order too.
        if (requestCode == REQUEST_IMAGE && data != null && resultCode == RESULT_OK) {
            ArrayList<String> mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            ArrayList<String> previous = temp_img_url;
            temp_img_url = mSelectPath;
            Collections.reverse(mSelectPath);
            for (String p : mSelectPath) {
                if (previous != null && previous.contains(p)) {
                    continue;
                }
                et_content_message.insertImage(p);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed here, so the system never finishes the activity by itself.
        // It either finishes directly or shows the discard dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StringUtils.isEmpty(edit_title.getText().toString())
                    && StringUtils.isEmpty(et_content_message.getText().toString())
                    && StringUtils.isEmpty(et_content_message.getImagePath())) {
                finish();
            } else {
                showDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // A new dialog is built on each call and kept in the dialogs field so both button
        // listeners can dismiss it. Touching outside cannot close it, so the user must choose one
        // of the buttons.
        dialogs = new MaterialDialog(this);
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.setTitle("提示");
        dialogs.setMessage("您编辑的内容还没有发布,是否退出?");
        dialogs.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        dialogs.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                finish();
            }
        });
        dialogs.show();
    }

    MaterialDialog dialogs;

    @AfterPermissionGranted(REQUECT_CODE_SDCARD)
    public void SDCardTask() {
        //拥有写入存储卡权限
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showKeyBorad();
            int selectedMode = MultiImageSelectorActivity.MODE_MULTI;
            Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
            // select mode (MultiImageSelectorActivity.MODE_SINGLE OR
            // MultiImageSelectorActivity.MODE_MULTI)
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, selectedMode);
            //设置为图片选择界面时，需要传参图片已选取Path(自己保存的ArrayList<String>)
            if (temp_img_url != null) intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, temp_img_url);
            startActivityForResult(intent, REQUEST_IMAGE);
        } else {
            //没有权限,去申请权限,会弹出对话框
            EasyPermissions.requestPermissions(this, getString(R.string.permmsion_ask_storege), REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The rationale text and button labels are passed so EasyPermissions can handle a
        // permission that was permanently denied.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.permmsion_ask_storege),
                R.string.ok,
                R.string.cancel,
                null, perms);
    }

    /**
     * Keeps image compression off the main thread. onPreExecute and onPostExecute run on the UI
     * thread, so reading views and starting the request happen there.
     */
    private class Task_file extends AsyncTask<Void, Void, HttpParams> {


        @Override
        protected HttpParams doInBackground(Void... voids) {
            HttpParams file = getFile();
            return file;
        }

        @Override
        protected void onPostExecute(HttpParams file) {
            super.onPostExecute(file);
            setOkhttp(file);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pendingEditData = et_content_message.buildEditData();
            pendingTitle = edit_title.getText().toString();
            mProgressDialog.setMessage("发表中...");
            mProgressDialog.show();
        }

    }

    /**
     * Builds the form in block order and numbers images from 1 with x. Example: blocks [text
     * "hi"], [image a, caption "cap"], [image b] give content="hi", expl0=" ", img1=a,
     * expl1="cap", img2=b, expl2=" ". content is always taken from the first block and rewritten
     * on each pass. An empty list leaves out content entirely, because the loop never runs.
     */
    private HttpParams getFile() {
        List<EditData> editDataList = pendingEditData;
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("title", pendingTitle);
        int x = 0;
        for (int i = 0; i < editDataList.size(); i++) {
            if (!CommonUtils.isNullOrEmpty(editDataList)) {
                if (!StringUtils.isEmpty(editDataList.get(0).inputStr)) {
                    params.put("content", editDataList.get(0).inputStr);
                } else {
                    params.put("content", editDataList.get(0).inputStr);
                }
            }
            if (!StringUtils.isEmpty(editDataList.get(i).imagePath)) {
                x += 1;
                // Each image is recompressed at quality 85 before upload. The compressed file is
                // sent, not the original path.
                File file = new Compressor.Builder(this)
                        .setQuality(85)
                        .build()
                        .compressToFile(new File(editDataList.get(i).getImagePath()));
                params.put("img" + x, file);
            }
            // A text-only block that has a caption after an image overwrites expl for that image's
            // number. A block with no caption still puts a single space for an image, or for index
            // 0 before any image, so those keys are always present.
            if (!StringUtils.isEmpty(editDataList.get(i).inputStrChild)) {
                params.put("expl" + x, editDataList.get(i).inputStrChild);
            } else if (!StringUtils.isEmpty(editDataList.get(i).imagePath) || x == 0) {
                params.put("expl" + x, " ");
            }

        }
        return params;
    }

    /**
     * 发表文章
     */
    private void setOkhttp(HttpParams params) {

        // Sends the params to the "Artist/publish" endpoint. The progress dialog shown in
        // onPreExecute is dismissed in both callbacks.
        PostRequest post = OkHttpUtils.post("Artist/publish");
        post.params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // An empty response body only closes the dialog and shows nothing. The
                        // user stays on the screen.
                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                            // A result of "1" means success. The server's msg is shown, the app
                            // opens the user's home page, posts a FINISH event on the bus and
                            // closes this screen. Any other result shows msg and keeps the draft
                            // so the user can retry.
                            if (resultsBean.result.equals("1")) {
                                mProgressBar.setVisibility(View.GONE);
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(resultsBean.msg);
                                if (MyApplication.getInstance().getIsArt() != null) {
                                    // An IsArt value of "3" opens PersonalHomeActivity_3_0 with
                                    // tie "3". Any other value, or null, opens MyHomePageActivity
                                    // with tie "1".
                                    if (MyApplication.getInstance().getIsArt().equals("3")) {
                                        Intent intent = new Intent();
                                        intent.putExtra("id", MyApplication.getInstance().getUser_Id());
                                        intent.putExtra("tie", "3");
                                        intent.putExtra("temp", "1");
                                        AppManager.getAppManager().startNextActivity(PersonalHomeActivity_3_0.class, intent);
                                        BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.FINISH));
                                        finish();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("id", MyApplication.getInstance().getUser_Id());
                                        intent.putExtra("tie", "1");
                                        intent.putExtra("temp", "1");
                                        AppManager.getAppManager().startNextActivity(MyHomePageActivity.class, intent);
                                        BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.FINISH));
                                        finish();
                                    }
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("id", MyApplication.getInstance().getUser_Id());
                                    intent.putExtra("tie", "1");
                                    intent.putExtra("temp", "1");
                                    AppManager.getAppManager().startNextActivity(MyHomePageActivity.class, intent);
                                    BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.FINISH));
                                    finish();
                                }
                            } else {
                                Toasts.show(resultsBean.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // A network or parse failure shows a generic failure toast and keeps the
                        // draft in place.
                        Toasts.show("发表失败");
                    }
                });
    }
}
