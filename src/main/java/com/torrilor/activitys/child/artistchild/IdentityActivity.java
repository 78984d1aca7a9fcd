/*
 * Lets the user pick a front and a back ID-card photo from the device gallery, shows each one, and
 * uploads them together, returning the server's ids to the calling screen. Tapping either image
 * view checks storage permission and opens MultiImageSelectorActivity with its own request code.
 * onActivityResult uses that code to store the chosen path in ID_Z or ID_F. The title bar's right
 * button shows the progress bar and calls sendPhoto, which posts the stored paths to
 * "Join/join_1". On result "1" it sets an OK result carrying the returned ids and finishes;
 * otherwise it shows a toast.
 */
package com.torrilor.activitys.child.artistchild;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.utils.permission.AfterPermissionGranted;
import com.torrilor.utils.permission.EasyPermissions;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 身份证认证
 */

public class IdentityActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private BGATitlebar mTitleBar;
    /**
     * The _z views belong to the front side and the _f views to the back side, as the click and
     * result handlers pair them.
     */
    private ImageView img_id_z, img_id_f;
    private TextView tv_id_f, tv_id_z;
    /**
     * Holds the last path list returned by the picker; each result for either side overwrites it.
     */
    private ArrayList<String> mSelectPath;
    /**
     * These two request codes are how onActivityResult tells a front-side pick from a back-side
     * pick.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_IMAGE_F = 3;

    /**
     * Both paths stay null until a picture is picked for that side; sendPhoto skips a null side
     * rather than failing.
     */
    private String ID_F, ID_Z;//身份证正反面路径
    /**
     * Rebuilt from ID_Z and ID_F on every submit, in that order.
     */
    private ArrayList<String> mArr_img;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_identity,null);
        setContentView(view);
        initBackListener(view);
        initView();
    }

    private void initView() {
        img_id_z = (ImageView) findViewById(R.id.img_id_z);
        img_id_f = (ImageView) findViewById(R.id.img_id_f);

        tv_id_f = (TextView) findViewById(R.id.tv_id_f);
        tv_id_z = (TextView) findViewById(R.id.tv_id_z);

        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);

        // The activity itself is the listener, so taps reach onClick, which dispatches on the view
        // id.
        img_id_z.setOnClickListener(this);
        img_id_f.setOnClickListener(this);

        mArr_img = new ArrayList<String>();

        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // Each branch of the response callback hides this bar again.
                mProgressBar.setVisibility(View.VISIBLE);
                //进行提交
                sendPhoto();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_id_z:
                //身份证正面
                SDCardTask();
                break;
            case R.id.img_id_f:
                //身份证反面
                SDCardTask2();
                break;
        }
    }

    /**
     * 接收回调照片路径
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE){
            if (resultCode == RESULT_OK){
                // Get the result list of select image paths
                mSelectPath = data.getStringArrayListExtra("select_result");

                Intent intent=new Intent();
                intent.putStringArrayListExtra("path", mSelectPath);

                // If the picker returns several paths, each pass overwrites ID_Z, so only the last
                // one is kept and shown.
                for (String p:mSelectPath) {
                    //身份证正面
                    ID_Z = p;
                    ImageLoader.getInstance().displayImage("file://"+p, img_id_z, ImageLoaderOptions.getOptions());
                    // The hint text is hidden once an image fills the slot.
                    tv_id_z.setVisibility(View.GONE);
                }
            }
        }else if (requestCode == REQUEST_IMAGE_F){
            if (resultCode == RESULT_OK){
                // 身份证反面
                mSelectPath = data.getStringArrayListExtra("select_result");

                Intent intent=new Intent();
                intent.putStringArrayListExtra("path", mSelectPath);

                for (String p:mSelectPath) {
                    // Same overwrite rule as the front side: the last returned path wins.
                    ID_F = p;
                    ImageLoader.getInstance().displayImage("file://"+p, img_id_f, ImageLoaderOptions.getOptions());
                    tv_id_f.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 提交多张
     */
    private void sendPhoto(){
        HttpParams params=new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        // z numbers the upload fields from 1. With both sides picked, img_1 is the front and img_2
        // the back; with only the back picked, the back is sent as img_1.
        int z=0;
        // Clearing first keeps a repeated submit from sending the same paths twice.
        mArr_img.clear();
        if (ID_Z != null) mArr_img.add(ID_Z);
        if (ID_F != null) mArr_img.add(ID_F);
        for (int i = 0; i <mArr_img.size() ; i++) {
            z = z+1;
            System.out.println("------身份证图片路径----"+ mArr_img.get(i));
            File file=new File(mArr_img.get(i));
            params.put("img_"+z,file);
        }
        PostRequest postRequest= OkHttpUtils.post("Join/join_1")
                .params(params);
        postRequest.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // A null or empty response body is reported with the generic failure toast at the
                // end.
                if (!StringUtils.isEmpty(s)){
                    ResultBean resultBean = new Gson().fromJson(s, ResultBean.class);
                    if (resultBean.result.equals("1")){
                        //上传成功
                        mProgressBar.setVisibility(View.GONE);
                        // The caller receives "complete" = "1" plus the server's before_id and
                        // after_id under the ID_Z and ID_F keys.
                        Intent intent = new Intent();
                        intent.putExtra("complete", "1");
                        intent.putExtra("ID_Z", resultBean.list.before_id);
                        intent.putExtra("ID_F", resultBean.list.after_id);
                        setResult(RESULT_OK, intent);
                        finish();
                        // Returning here keeps the failure toasts below from showing after a
                        // successful upload.
                        return;
                    }
                    // Any result other than "1" shows the server's own message.
                    mProgressBar.setVisibility(View.GONE);
                    Toasts.show(resultBean.message);
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                Toasts.show("上传失败");
            }
        });
    }
    //身份证正面
    @AfterPermissionGranted(REQUECT_CODE_SDCARD)
    public void SDCardTask() {
        // Opens the picker only when write-storage permission is held; otherwise it asks for it
        // under code 12, the same code the annotation names, so the permission helper can run this
        // method again after a grant.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            int selectedMode = 0;
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("select_count_mode", selectedMode);
            startActivityForResult(intent, REQUEST_IMAGE);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permmsion_write_sdcrad),
                    REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    //身份证反面
    @AfterPermissionGranted(REQUECT_CODE_SDCARD_F)
    public void SDCardTask2() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            int selectedMode = 0;
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("select_count_mode", selectedMode);
            startActivityForResult(intent, REQUEST_IMAGE_F);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permmsion_write_sdcrad),
                    REQUECT_CODE_SDCARD_F, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private static final int REQUECT_CODE_SDCARD = 12;
    private static final int REQUECT_CODE_SDCARD_F = 13;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which passes it on to the granted or denied
        // callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the annotated picker methods handle the granted case.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toasts.show("您拒绝了授权,将无法调取相册");
    }
}
