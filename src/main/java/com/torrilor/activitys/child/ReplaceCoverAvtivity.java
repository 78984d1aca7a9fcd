/*
 * Lets the user change their profile cover in one of three ways. Picking from the gallery first
 * checks storage permission and then opens the multi-image selector. Taking a photo checks camera
 * permission, writes the capture to a temp file, and sends that path to ImageCutActivity.
 * Resetting asks for confirmation and then posts a reset request to the server. EasyPermissions
 * receives the permission results through onRequestPermissionsResult and re-runs the annotated
 * methods once access is granted. The activity registers on the event bus when its views are set
 * up and unregisters in onDestroy; a successful reset posts an event there.
 */
package com.torrilor.activitys.child;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.ShareBusEvent;
import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.utils.permission.AfterPermissionGranted;
import com.torrilor.utils.permission.EasyPermissions;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 更换封面
 */
public class ReplaceCoverAvtivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private BGATitlebar mTitleBar;
    private LinearLayout ll_photo;
    private LinearLayout ll_camera;
    private LinearLayout ll_reset;
    private static final int REQUECT_CODE_SDCARD = 12;
    private static final int REQUEST_IMAGE = 2;
    /**
     * Holds the paths sent to ImageCutActivity. Nothing here clears it, so each successful capture
     * adds another path and the whole list is sent each time.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    public static final String EXTRA_COVER = "cover";
    /**
     * Sent as the "cover" extra to ImageCutActivity; nothing in this class changes it from 1.
     */
    private int cover = 1;
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 123;
    private static final int REQUEST_CAMERA = 100;
    /**
     * Created just before the camera is launched and read back in onActivityResult, so it must
     * survive until that result arrives.
     */
    private File mTmpFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_cover);
        initView();
    }

    private void initView() {
        mTitleBar = getViewById(R.id.mTitleBar);
        ll_photo = getViewById(R.id.ll_photo);
        ll_photo.setOnClickListener(this);
        ll_camera = getViewById(R.id.ll_camera);
        ll_camera.setOnClickListener(this);
        ll_reset = getViewById(R.id.ll_reset);
        ll_reset.setOnClickListener(this);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
        //注册订阅者
        BusProvider.getInstance().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册订阅者
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_photo:
                SDCardTask();
                break;
            case R.id.ll_camera:
                requestCodeQrcodePermissions();
                break;
            case R.id.ll_reset:
                showDialog();
                break;
        }
    }

    /**
     * Confirmation dialog for the reset. Cancel only closes it; OK closes it first and then calls
     * resetCover.
     */
    private void showDialog() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定恢复默认?");
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resetCover();
            }
        });
        dialog.show();
    }

    /**
     * 恢复默认
     */
    private void resetCover() {
        // Posts the current user id to the reset endpoint. If result is "1", the server message is
        // shown, a ShareBusEvent(1001) is posted on the bus and the screen closes. Any other
        // result shows the message and keeps the screen open. An empty body is ignored.
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("UserInfoModify/reset_cover").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                    if (resultsBean.result.equals("1")) {
                        Toasts.show(resultsBean.message);
                        //发送通知修改个人页面封面显示
                        BusProvider.getInstance().post(new ShareBusEvent(1001));
                        finish();
                    } else {
                        Toasts.show(resultsBean.message);
                    }
                }
            }
        });
    }

    /**
     * With write access already granted, opens the selector with mode 0 and the cover extra set to
     * 1, expecting a result under REQUEST_IMAGE. Without it, asks for the permission; the
     * annotation re-runs this method once it is granted.
     */
    @AfterPermissionGranted(REQUECT_CODE_SDCARD)
    public void SDCardTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            int selectedMode = 0;
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("select_count_mode", selectedMode);
            intent.putExtra(EXTRA_COVER, 1);
            startActivityForResult(intent, REQUEST_IMAGE);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permmsion_write_sdcrad),
                    REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the matching annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQrcodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 确保有相机存在
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                // The temp file is made only once a camera app is known to exist. Its Uri is
                // passed as EXTRA_OUTPUT, so the camera writes the full image there rather than
                // returning it in the result Intent.
                mTmpFile = FileUtils.createTmpFile(this);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            } else {
                Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!EasyPermissions.hasPermissions(this, perms)) {
                EasyPermissions.requestPermissions(this, "需要使用相机权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera results are handled here.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (mTmpFile != null) {
                    String path = mTmpFile.getPath();
                    resultList.add(path);
                    Intent intent = new Intent();
                    intent.setClass(this, ImageCutActivity.class);
                    intent.putExtra("cover", cover);
                    intent.putStringArrayListExtra("path", resultList);
                    startActivity(intent);
                }
            } else {
                // A cancelled or failed capture deletes the temp file, so no empty file is left
                // behind.
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        }
    }
}
