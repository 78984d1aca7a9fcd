/*
 * Hosts the app's five-tab bottom navigation. A tap on a tab row shows one of five lazily created
 * fragments in a single frame container and hides the rest in one transaction, while the shared
 * position field records the current tab for reselect, back-key and scroll-to-top handling. At
 * startup it posts the push client id and user id to the server and, when the application flag
 * asks for it, fetches the server's version info and offers an APK download through the system
 * DownloadManager. It stays subscribed to the event bus until destroyed and finishes itself on an
 * ExitApp broadcast.
 */
package com.torrilor;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.GetVersion;
import com.torrilor.bean.SQLUserInfoBean;
import com.torrilor.fragment.ArtCircleFragment_3_0;
import com.torrilor.fragment.CategoryFragment_4_0;
import com.torrilor.fragment.HomeFragment_4_0;
import com.torrilor.fragment.PersonalInfoMationFragment;
import com.torrilor.fragment.ShoppingCarFragment_3_0;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.welcome.LoginActivity;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

/**
 * Clicks from all five tab rows arrive at the single onClick below, so every tab switch goes
 * through one dispatch path.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tab icons: resetBottom sets all five to their plain drawable, then the chosen tab's branch
     * sets its highlighted one.
     */
    private ImageView img_home,img_category,img_post,img_shopcar,img_mine;
    private LinearLayout ll_catogory;
    private LinearLayout ll_home;
    private LinearLayout ll_post;
    private LinearLayout ll_shopcar;
    private LinearLayout ll_mine;
    /**
     * Each fragment field stays null until its tab is first chosen and is reused after that;
     * hideFragments and setSelectFragment treat null as never added to the container.
     */
    private HomeFragment_4_0 homeFragment_4_0;
    private CategoryFragment_4_0 categoryFragment_4_0;
    private ArtCircleFragment_3_0 artCircleFragment_3_0;
    private ShoppingCarFragment_3_0 shoppingCarFragment_3_0;
    private PersonalInfoMationFragment personalInfoMationFragment;
    private FrameLayout mFrameLayout;
    private FragmentManager mFragmentManager;
    /**
     * Filled from the update check response; versionCodeLocal is the installed code turned into a
     * string so both codes go through Integer.parseInt the same way.
     */
    private String versionCode,versionName,versionCodeLocal;
    /**
     * Download URL from the latest update check, read later when the user confirms the update
     * dialog.
     */
    public String downPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up any view by id.
        setContentView(R.layout.activity_main);
        initView();
        //注册订阅
        BusProvider.getInstance().register(this);
    }

    private void initView() {

        mFrameLayout = (FrameLayout)findViewById(R.id.mframeLayout);

        ll_home = getViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);
        ll_catogory = getViewById(R.id.ll_category);
        ll_catogory.setOnClickListener(this);
        ll_post = getViewById(R.id.ll_post);
        ll_post.setOnClickListener(this);
        ll_shopcar = getViewById(R.id.ll_shopcar);
        ll_shopcar.setOnClickListener(this);
        ll_mine = getViewById(R.id.ll_mine);
        ll_mine.setOnClickListener(this);

        img_home = getViewById(R.id.img_home);
        img_category =getViewById(R.id.img_category);
        img_post =getViewById(R.id.img_post);
        img_shopcar =getViewById(R.id.img_shopcar);
        img_mine =getViewById(R.id.img_mine);

        // The manager must be set before the first setSelectFragment call, which begins a
        // transaction on it.
        mFragmentManager = getSupportFragmentManager();
        // Starts on the home tab; position also starts at 0, so reselect and back-key logic match
        // what is on screen.
        setSelectFragment(0);



        sendGeAndDevice();
    }

    /**
     * Registers this device's push client id with the current user id on the server and ignores
     * the response, then runs the version check if the application flag is still set.
     */
    private void sendGeAndDevice() {
        HttpParams params = new HttpParams();
        params.put("cid", MyApplication.getInstance().getGetuiCid());
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("types", "1");
        // Tagged with this activity so onDestroy can cancel the request if it is still pending.
        OkHttpUtils.post("/User/cid")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean b, String s, Request request, @Nullable Response response) {

                    }
                });

        // The update callback clears this flag once the server returns a version code, so later
        // checks in the same process are skipped.
        if(MyApplication.getInstance().isNewVersion){
            chekedVersionCode();
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // 首页
            case R.id.ll_home:
                // Tapping the tab that is already shown posts BACK_TOP instead of switching, so
                // subscribed fragments can scroll back to the top.
                if(position == 0){
                    BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.BACK_TOP));
                }else{
                    resetBottom();
                    setSelectFragment(0);
                    img_home.setImageResource(R.drawable.ic_homeed);
                }

                break;
            // 分类
            case R.id.ll_category:

                if(position == 1){
                    BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.BACK_TOP));
                }else{

                    resetBottom();
                    setSelectFragment(1);
                    img_category.setImageResource(R.drawable.ic_categoryed);
                }

                break;
            // 艺术圈
            case R.id.ll_post:

                if(position == 2){
                    BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.BACK_TOP));
                }else{

                    resetBottom();
                    setSelectFragment(2);
                    img_post.setImageResource(R.drawable.ic_posted);
                }


                break;
            // 购物车
            case R.id.ll_shopcar:

                // The cart tab has no reselect check: every tap posts REFRESH_SHOP_CAR before
                // showing the cart, so its contents reload even when it is already visible.
                resetBottom();
                BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.REFRESH_SHOP_CAR));
                setSelectFragment(3);
                img_shopcar.setImageResource(R.drawable.ic_shopcared);

                break;
            // 个人中心
            case R.id.ll_mine:
                // The personal tab needs a stored user row; with none, login is opened and the
                // current tab and icons are left unchanged.
                SQLUserInfoBean sqlUserInfoBean1= DataSupport.findFirst(SQLUserInfoBean.class);
                if(CommonUtils.isNullOrEmpty(sqlUserInfoBean1)){
                    startActivity(new Intent(this, LoginActivity.class));
                }else{
                    resetBottom();
                    setSelectFragment(4);
                    img_mine.setImageResource(R.drawable.ic_friendsed);
                }

                break;
        }
    }

    // 所有图片变为默认值
    private void resetBottom() {
        img_home.setImageResource(R.drawable.ic_home);
        img_category.setImageResource(R.drawable.ic_category);
        img_post.setImageResource(R.drawable.ic_post);
        img_shopcar.setImageResource(R.drawable.ic_shopcar);
        img_mine.setImageResource(R.drawable.ic_friends);


    }


    /**
     * Builds one transaction that hides every fragment already added, then adds the chosen one on
     * its first visit or shows it otherwise, so only it stays visible. Example: home, then
     * category, then home adds home; then adds category with home hidden; then hides both and
     * shows home again. A number outside 0 to 4 still updates position but leaves every fragment
     * hidden.
     */
    private void setSelectFragment(int num) {
        FragmentTransaction mFragmentTransaction =mFragmentManager.beginTransaction();
        hideFragments(mFragmentTransaction);

        // Position is updated before the transaction is committed, so click and back-key checks
        // see the new tab at once.
        position = num;
        switch (num){
            case 0:
                if (homeFragment_4_0 == null) {
                    homeFragment_4_0 =new HomeFragment_4_0();
                    mFragmentTransaction.add(R.id.mframeLayout,homeFragment_4_0);
                }else{
                    mFragmentTransaction.show(homeFragment_4_0);
                }
                break;
                case 1:
                    if (categoryFragment_4_0 == null) {
                        categoryFragment_4_0 =new CategoryFragment_4_0();
                        mFragmentTransaction.add(R.id.mframeLayout,categoryFragment_4_0);
                    }else{
                        mFragmentTransaction.show(categoryFragment_4_0);
                    }
                    break;
            case 2:
                if (artCircleFragment_3_0 == null) {
                    artCircleFragment_3_0 = new ArtCircleFragment_3_0();
                    mFragmentTransaction.add(R.id.mframeLayout, artCircleFragment_3_0);
                }else {
                    mFragmentTransaction.show(artCircleFragment_3_0);
                }
                break;
            case 3:
                if (shoppingCarFragment_3_0 == null) {
                    shoppingCarFragment_3_0 = new ShoppingCarFragment_3_0();
                    mFragmentTransaction.add(R.id.mframeLayout, shoppingCarFragment_3_0);
                }else {
                    mFragmentTransaction.show(shoppingCarFragment_3_0);
                }

                break;

            case 4:
                if (personalInfoMationFragment == null) {
                    personalInfoMationFragment = new PersonalInfoMationFragment();
                    mFragmentTransaction.add(R.id.mframeLayout, personalInfoMationFragment);
                }else {
                    mFragmentTransaction.show(personalInfoMationFragment);
                }
                break;

        }
        // Allowing state loss lets a switch go through even after the activity state was saved;
        // such a change may be missing if the activity is later restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Only fragments already created are hidden, since hide needs an instance.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment_4_0 != null) {
            transaction.hide(homeFragment_4_0);
        }
        if (categoryFragment_4_0 != null) {
            transaction.hide(categoryFragment_4_0);
        }
        if (artCircleFragment_3_0 != null) {
            transaction.hide(artCircleFragment_3_0);
        }
        if (shoppingCarFragment_3_0 != null) {
            transaction.hide(shoppingCarFragment_3_0);
        }
        if (personalInfoMationFragment != null) {
            transaction.hide(personalInfoMationFragment);
        }
    }

    /**
     * Finishes this activity on any broadcast matching the ExitApp filter set up in onResume.
     */
    protected BroadcastReceiver broadcastReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播后，关闭此Activity
            finish();
        }
    };
    /**
     * Index of the visible tab, 0 for home through 4 for the personal tab, kept in step with
     * setSelectFragment.
     */
    private int position = 0;
    @Override
    protected void onResume() {
        super.onResume();
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with the ExitApp action finishes this activity.
        intentFilter.addAction("ExitApp");
        //注册广播
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(broadcastReceiver);
        //注销事件订阅
        BusProvider.getInstance().unregister(this);

        // Cancels requests still pending under this activity's tag so their callbacks do not run
        // after it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);

    }

    /**
     * Time of the last back press that showed the exit hint; 0 means no hint yet, so the first
     * press on home always shows it.
     */
    private long exitTime = 0;
    /**
     * 监听退出按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of the back key is handled; every other key returns false and
        // keeps its default behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

            // On any tab but home, back returns to home instead of leaving the app.
            if(position == 0){
                //退出
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次返回退出",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {

                    // A second press within 2000 ms sends the task to the background rather than
                    // finishing it. Example: a press at t=5000 shows the hint and stores 5000; a
                    // press at t=6500 gives 1500, not more than 2000, so the app moves back.
                    moveTaskToBack(true);

                }
            }else{
                resetBottom();
                setSelectFragment(0);
                img_home.setImageResource(R.drawable.ic_homeed);
            }
            // Back is consumed in every branch, so the default finish on back never runs here.
            return true;
        }
        return false;
    }

    /**
     * 联网检查更新
     */
    public void chekedVersionCode() {
        // Asks the update endpoint for the latest Android release info; the response drives
        // whether the upgrade dialog appears.
        HttpParams params = new HttpParams();
        params.put("sysName", "android");
        OkHttpUtils.post("Autoupdate/auto")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                        // An empty response body skips the check; otherwise Gson maps the body
                        // into GetVersion.
                        if (!StringUtils.isEmpty(s)) {
                            GetVersion mGetVersion = new Gson().fromJson(s, GetVersion.class);
                            versionCode = mGetVersion.getVersionCode();
                            versionName = mGetVersion.getVersionName();
                            downPath = mGetVersion.getDownPath();
                            versionCodeLocal = MyApplication.getInstance().getVersionCode() + "";
                            // 弹出升级对话框
                            if (!TextUtils.isEmpty(versionCode)) {
                                MyApplication.getInstance().isNewVersion = false;
                                // Both codes must be integer strings, or parseInt throws
                                // NumberFormatException. Example: local 12 and server 13 show the
                                // dialog, while 13 and 13 do not.
                                int versionCodelocals = Integer.parseInt(versionCodeLocal);
                                int versionCodeServer = Integer.parseInt(versionCode);
                                if (versionCodelocals < versionCodeServer) {
                                    if (versionCodelocals < versionCodeServer) {
                                        showUpdateDialog(mGetVersion.message);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    // 提示版本升级对话框
    private void showUpdateDialog(String message) {
       // The positive button's listener dismisses this same dialog, so the reference has to be
       // final.
       final  MaterialDialog mMaterialDialog = new MaterialDialog(this);
        if (mMaterialDialog != null) {
            mMaterialDialog.setTitle("更新日志")
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 系统下载器
                            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                            long id = 0;
                            // Uses downPath from the latest version response, which was set before
                            // this dialog was shown.
                            Uri uri = Uri.parse(downPath);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            // 设置下载网络类型
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
                            // 设置在下载管理界面中不可见
                            request.setVisibleInDownloadsUi(false);
                            // 设置允许使用系统媒体扫描, 否则下载的文件无法被系统识别
                            request.allowScanningByMediaScanner();
                            // 设置在下载管理界面中可见
                            request.setVisibleInDownloadsUi(true);
                            // 设置下载类型
                            request.setMimeType("application/cn.trinea.download.file");
                            // 下载
                            id = downloadManager.enqueue(request);
                            // Stores the enqueued download's id as a string in the application
                            // object.
                            MyApplication.getInstance().setApkId(Long.toString(id));

                            // The dialog cannot be closed by a touch outside it, so the positive
                            // button is the way shown here to dismiss it.
                            mMaterialDialog.dismiss();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    })
                    .show();
        }
    }

}
