/*
 * Scans QR codes from the camera or from gallery images and routes the decoded text: text
 * containing both "product" and "id/" opens WorksDetailsActivity_2_0 with the part after the first
 * "id/" as "id", and any other text opens WebViewActivity as "url", after which the scanner
 * finishes. onCreate builds the views and the beep sound, then requestCodeQrcodePermissions starts
 * the camera and scanning once CAMERA is held. The gallery path runs onClick, then
 * MultiImageSelectorActivity, then onActivityResult, then a delayed decode of each picked path
 * through decode and decodeQRCode. mProgressDialog is shared by the gallery decode, the camera
 * callback and onStop.
 */
package com.torrilor.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.utils.BitmapUtils;
import com.torrilor.utils.permission.AfterPermissionGranted;
import com.torrilor.utils.permission.EasyPermissions;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class QRCodeActivity extends BaseActivity implements QRCodeView.Delegate,
        EasyPermissions.PermissionCallbacks {


    /**
     * Request code tying the camera permission request to requestCodeQrcodePermissions through its
     * AfterPermissionGranted annotation.
     */
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 101;
    private BGATitlebar mTitleBar;
    private ZXingView mZixingView;
    private ImageButton img_flash;
    private ImageButton img;
    /**
     * Inverted flag: true means the flashlight is off, so the next tap on img_flash turns it on.
     */
    private boolean is_open = true;
    private SoundPool mSoundPool;
    /**
     * Sound id returned by SoundPool.load and later passed to play.
     */
    private int source_id;
    private AudioManager mAudioManager;
    private float audioCurrentVolumn;
    private float audioMaxVolumn;
    private float volumnRatio;
    /**
     * Its only job is posting the delayed gallery decode. The no-argument constructor binds it to
     * the thread that creates the activity, so posted runnables run on that thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initView();
    }
    private void initView() {
        mZixingView = (ZXingView) getViewById(R.id.mZixingView);
        // Registers this activity to receive onScanQRCodeSuccess and onScanQRCodeOpenCameraError
        // from the scanner view.
        mZixingView.setDelegate(this);
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        img_flash = (ImageButton) getViewById(R.id.img_flash);
        // Both buttons share the activity's onClick, which switches on the view id.
        img_flash.setOnClickListener(this);
        img = (ImageButton) getViewById(R.id.img);
        img.setOnClickListener(this);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
        //初始化声音
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A pool of one stream on STREAM_MUSIC. The beep follows the media volume, and a new play
        // can take over a sound that is still playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        source_id = mSoundPool.load(this, R.raw.qrcode_sound, 0);
        audioCurrentVolumn = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        audioMaxVolumn = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumnRatio = audioCurrentVolumn / audioMaxVolumn;

        // Runs last, so the scanner view and its delegate are ready before startCamera or
        // startSpot can run.
        requestCodeQrcodePermissions();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_flash:
                //打开闪光灯
                if (is_open) {
                    mZixingView.openFlashlight();
                    is_open = false;
                    img_flash.setBackgroundDrawable(getResources().getDrawable(R.drawable.led_lamp_open));
                } else {
                    img_flash.setBackgroundDrawable(getResources().getDrawable(R.drawable.led_lamp_close));
                    is_open = true;
                    mZixingView.closeFlashlight();
                }
                break;
            case R.id.img:
                //打开本地照片选择器
                Intent intent = new Intent(QRCodeActivity.this,MultiImageSelectorActivity.class);
                // 是否显示拍摄图片
                intent.putExtra("show_camera", false);
                // 选择模式
                intent.putExtra("select_count_mode", 0);
                // The picker result comes back in onActivityResult under REQUEST_IMAGE (2), which
                // is distinct from the permission code 101.
                intent.putExtra("input_cut",false);
                startActivityForResult(intent,REQUEST_IMAGE);
                break;
        }
    }

    private void playSound(){
        // Left and right volume 1, priority 1, loop 0 (play once) and rate 1f, so the beep plays
        // once at normal speed at the full stream-relative volume.
        mSoundPool.play(source_id, 1, 1, 1, 0, 1f);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps a progress dialog from the gallery decode from staying on screen once the activity
        // is no longer visible.
        if (mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the camera and frees the sound pool. Nothing may call playSound after this.
        mZixingView.stopCamera();
        mSoundPool.release();
    }

    /**
     * 识别完成的地方
     * @param result
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        // Camera path. Example: "product/id/42" contains both markers, and indexOf("id/")+3 skips
        // "id/", so id is "42". Because only the first "id/" counts, "uid/7/product/id/42" gives
        // "7/product/id/42".
        playSound();
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.dismiss();
        if (result!=null&&result.contains("product")&&result.contains("id/")){
            String id=result.substring(result.indexOf("id/")+3,result.length());
            Intent intent=new Intent();
            intent.putExtra("id",id);
            intent.setClass(QRCodeActivity.this, WorksDetailsActivity_2_0.class);
            startActivity(intent);
            finish();
        }else{
            Intent intent=new Intent();
            intent.putExtra("url",result);
            intent.setClass(QRCodeActivity.this,WebViewActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * 打开相机出错的地方
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        // Reached when the scanner view cannot open the camera.
        showDialogs();
    }
    /**
     * Both buttons dismiss the dialog and finish, so the scanner always closes after a camera
     * error.
     */
    private void showDialogs() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("打开相机出错了,有可能是因为您禁用了相机权限,请到设置->权限管理查看。");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * REQUEST_CODE_QRCODE_PERMISSIONS 请求取得相机权限
     *
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Passes the denied list to EasyPermissions with the camera rationale string and the ok
        // and cancel labels, so permissions that were denied for good get handled there.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permmsion_ask_camera),
                R.string.ok, R.string.cancel, null, perms);
    }
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQrcodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        // With CAMERA already granted, the preview and recognition start at once. Otherwise the
        // request is made, and this method is linked to code 101 to run again after the grant.
        if (EasyPermissions.hasPermissions(this, perms)) {
            mZixingView.startCamera();
            mZixingView.startSpot();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permmsion_qrcode), REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> mSelectPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with RESULT_OK are handled. Cancelling the picker leaves the camera
        // scan as it was.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                mProgressDialog.setMessage("扫描中...");
                mProgressDialog.show();
                mSelectPath = new ArrayList<>();
                // Replaces the freshly created list with the picker's "select_result" paths.
                mSelectPath = data.getStringArrayListExtra("select_result");
                // The decode runs 2000 ms later on the handler's thread, after the progress dialog
                // is shown. Each path is decoded in turn, and the loop goes on even after a
                // success has called finish. For example, two images with no code show two failure
                // dialogs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for(String str:mSelectPath){
                            decode(BitmapUtils.getimage(str),"未发现二维码");
                        }
                    }
                },2000);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void decode(Bitmap bitmap, final String errorTip) {
        // Success mirrors the camera path and also plays the beep. Failure only closes the
        // progress dialog and shows errorTip, so the user stays on the scanner.
        decodeQRCode(bitmap, new DecodeDelegate() {
            @Override
            public void onDecodeQRCodeSuccess(String result) {
                playSound();
                if (mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                if (result!=null&&result.contains("product")&&result.contains("id/")){
                    String id=result.substring(result.indexOf("id/")+3,result.length());
                    Intent intent=new Intent();
                    intent.putExtra("id",id);
                    intent.setClass(QRCodeActivity.this, WorksDetailsActivity_2_0.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("url",result);
                    intent.setClass(QRCodeActivity.this,WebViewActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onDecodeQRCodeFailure() {
                if (mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                showDialog(errorTip);
            }
        });
    }
    /** 识别图片里的二维码 */
    private interface DecodeDelegate {
        /**
         * Callback pair for decoding a single bitmap. Exactly one of these runs per decodeQRCode
         * call.
         */
        void onDecodeQRCodeSuccess(String result);

        void onDecodeQRCodeFailure();
    }

    private void decodeQRCode(Bitmap bitmap, DecodeDelegate delegate) {
        // Synchronous decode. A null result means no QR code was found, so the delegate runs
        // before this method returns.
        String result = QRCodeDecoder.syncDecodeQRCode(bitmap);
        if (result == null) {
            delegate.onDecodeQRCodeFailure();
        } else {
            delegate.onDecodeQRCodeSuccess(result);
        }
    }

    private void showDialog(String message) {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle("提示");
        materialDialog.setMessage(message);
        // OK only closes the dialog. The activity stays open so the user can pick another image or
        // keep scanning.
        materialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }
}
