/*
 * Lets an artist collect work photos in a grid, remove any of them, and upload the whole set at
 * once. img_array_urls is the state shared by all paths: picker results are appended to it, the
 * delete dialog removes from it, the adapter displays it, and sendmultiFile reads it. Tapping the
 * cell just past the last image opens the multi-image picker after a storage-permission check. The
 * title bar's right button shows progress and posts every path to "Join/join_2". On result "1" the
 * returned names are joined into one comma-separated string, returned to the caller as "images",
 * and the screen finishes.
 */
package com.torrilor.activitys.child.artistchild;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.ImageGridAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.WorksResultBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.StringUtils;
import com.torrilor.utils.permission.AfterPermissionGranted;
import com.torrilor.utils.permission.EasyPermissions;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.view.OptimizeGridView;

import okhttp3.Request;
import okhttp3.Response;

/*
艺人端作品上传相关
* */
public class WorksActivity extends BaseActivity  implements EasyPermissions.PermissionCallbacks {

    private BGATitlebar mTitlebar;
    private ImageGridAdapter mAdapter;
    private OptimizeGridView mGridview;
    private static final int REQUEST_IMAGE = 2;
    /**
     * Handed to the adapter; every change to it is followed by notifyDataSetChanged so the grid
     * redraws.
     */
    private LinkedList<String> img_array_urls;
    /**
     * Holds only the latest picker result before it is appended to img_array_urls.
     */
    private ArrayList<String> img_temp_urls;
    private ProgressBar mProgressBar;
    private String WORKS_IMAGES;
    /**
     * Created once in iniview; each name the server returns is appended to it followed by a comma.
     */
    private StringBuffer sb;
    /**
     * Set just before upload to 100 per selected image, for example 300 for three images.
     */
    private int total;

    private static final int REQUECT_CODE_SDCARD = 12;//sd

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view  = getLayoutInflater().inflate(R.layout.activity_works,null);
        setContentView(view);
        initBackListener(view);
        iniview();
        initDatas();
        mTitlebar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                StringBuilder sb = new StringBuilder();
                mProgressBar.setVisibility(View.VISIBLE);
                //进行提交
                total = img_array_urls.size()*100;
                sendmultiFile();
            }
        });
    }

    private void iniview() {
        this.mGridview = (OptimizeGridView) findViewById(R.id.mGridview);
        mTitlebar = (BGATitlebar) findViewById(R.id.mTitleBar);
        sb=new StringBuffer();
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        img_array_urls = new LinkedList<>();
        img_temp_urls = new ArrayList<>();
        //照片选择
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the cell one past the last image. With two
                // images, positions 0 and 1 are photos and position 2 opens the picker.
                if (position ==img_array_urls.size()){
                    SDCardTask();
                }else {
                    // Any other position is an existing photo, so the tap offers to delete it.
                    showDialogs(position);
                }
            }
        });
        //适配器
        this.mAdapter = new ImageGridAdapter(mContext);
        mAdapter.setImgArray_url(img_array_urls);
        //绑定适配器
        mGridview.setAdapter(mAdapter);
    }

    private void initDatas() {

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
                if (img_temp_urls!=null){
                    img_temp_urls.clear();
                }
                img_temp_urls = data.getStringArrayListExtra("select_result");
                //刷新数据
                img_array_urls.addAll(img_temp_urls);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 提交多张
     */
    private void sendmultiFile(){
        HttpParams params=new HttpParams();
        // z numbers the upload fields from 1 in list order, so three images become img_1, img_2
        // and img_3.
        int z=0;
        params.put("uid",MyApplication.getInstance().getUser_Id());
        for (int i = 0; i <img_array_urls.size() ; i++) {
            z = z+1;
            System.out.println("---------------zzzz----"+z);
            File file=new File(img_array_urls.get(i));
            params.put("img_"+z,file);
        }
        PostRequest postRequest= OkHttpUtils.post("Join/join_2")
                .params(params);
        postRequest.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // An empty body, or a result other than "1" or "0", gets no branch here, so no
                // toast is shown and the progress bar stays visible.
                if (!StringUtils.isEmpty(s)){
                    WorksResultBean resultBean = new Gson().fromJson(s, WorksResultBean.class);
                    if (resultBean.result.equals("1")){

                        mProgressBar.setVisibility(View.GONE);
                        // Each name is followed by a comma, so ["a.jpg","b.jpg"] becomes
                        // "a.jpg,b.jpg," including the trailing comma.
                        for (String img:resultBean.list) {
                            sb.append(img);
                            sb.append(",");
                        }

                        Intent intent = new Intent();
                        intent.putExtra("complete", "1");
                        intent.putExtra("images", sb.toString());
                        setResult(RESULT_OK, intent);
                        finish();

                    }else if (resultBean.result.equals("0")){
                        mProgressBar.setVisibility(View.GONE);
                        Toasts.show(resultBean.message);
                    }
                }
            }
        });
    }

    /**
     * position is final so the OK listener removes the exact item that was tapped.
     */
    public void showDialogs(final int position){
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定删除?");
        dialog.setNegativeButton(R.string.cancel,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removing by index shifts the later photos down by one, so the add cell moves to
                // the new list size.
                img_array_urls.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }
    //相册权限
    @AfterPermissionGranted(REQUECT_CODE_SDCARD)
    public void SDCardTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Mode 1 is passed here, while the ID-card screen passes 0, so this picker can return
            // several images in one pass.
            int selectedMode = 1;
            Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
            intent.putExtra("select_count_mode", selectedMode);
            startActivityForResult(intent, REQUEST_IMAGE);
        } else {
            // Asks under code 12, which matches the annotation, so a grant runs this picker method
            // again.
            EasyPermissions.requestPermissions(this, getString(R.string.permmsion_write_sdcrad),
                    REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which calls the granted or denied callback
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the annotated SDCardTask handles the granted case.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A refusal only shows a toast; the user can tap the add cell again to be asked again.
        Toasts.show("您拒绝了授权,将无法调取相册");
    }




}
