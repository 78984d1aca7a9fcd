/*
 * Shows a screen after a crash from which the user can leave the app or send a crash report first.
 * The restart button reads the restart activity class and event listener from the launching
 * intent, then either restarts into that activity or closes the app. The send button posts a
 * report that buildBody assembles from app, device and crash details. Only when the server answers
 * with a result of "1" does it take the same restart-or-close step; any other result shows the
 * server message as a toast. The inherited mProgressDialog stays up while the request runs.
 */
package com.torrilor.activitys.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.DateUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.widget.Toasts;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the crash details, restart class and event listener from the intent that opened it, using
 * the CustomActivityOnCrash helpers.
 */
public final class DefaultErrorActivity extends BaseActivity {

    Button btn_send;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_error);

        // 点击按钮重启app
        Button restartButton = (Button) findViewById(R.id.btn_reset);

        // Both values come from the launching intent; a null restart class selects the close path
        // below instead of a restart.
        final Class<? extends Activity> restartActivityClass = CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
        final CustomActivityOnCrash.EventListener eventListener = CustomActivityOnCrash.getEventListenerFromIntent(getIntent());

        // The restart-or-close choice is made once here, so a later click does not re-read the
        // intent.
        if (restartActivityClass != null) {
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(DefaultErrorActivity.this, restartActivityClass);
                    CustomActivityOnCrash.restartApplicationWithIntent(DefaultErrorActivity.this, intent, eventListener);
                }
            });
        } else {
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(DefaultErrorActivity.this, eventListener);
                }
            });
        }
        // Sending does not leave the screen by itself; the app is restarted or closed only after
        // the server accepts the report.
        btn_send = (Button) findViewById(R.id.btn_sure);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    private void loadData() {
        // The dialog is shown before the request and dismissed first thing in the callback, so it
        // goes away whatever the response is.
        mProgressDialog.setMessage("发送中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        // Title is the current time from DateUtils followed by " Log".
        params.put("title", DateUtils.getNowTime() + " Log");
        // Content is the body from buildBody wrapped around all error details pulled from the
        // launching intent.
        params.put("content", buildBody(this, CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent())));
        params.put("email", "crash-reports@mail.example");
        params.put("name", "REPORTER");
        OkHttpUtils.post("Crash/crash_email").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String json, Request request, @Nullable Response response) {
                // Dismissed up front, so an empty response leaves the user on this screen with no
                // message; the later dismiss calls then do nothing because isShowing is false.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (!(StringUtils.isEmpty(json))) {
                    ResultsBean resultsBean = new Gson().fromJson(json, ResultsBean.class);
                    // Only the exact string "1" counts as success.
                    if (resultsBean.result.equals("1")) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // The intent is read again because the onCreate locals are not in scope
                        // here; the result matches what the restart button would do.
                        final Class<? extends Activity> restartActivityClass = CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
                        final CustomActivityOnCrash.EventListener eventListener = CustomActivityOnCrash.getEventListenerFromIntent(getIntent());
                        if (restartActivityClass != null) {
                            Intent intent = new Intent(DefaultErrorActivity.this, restartActivityClass);
                            CustomActivityOnCrash.restartApplicationWithIntent(DefaultErrorActivity.this, intent, eventListener);
                        } else {
                            CustomActivityOnCrash.closeApplication(DefaultErrorActivity.this, eventListener);
                        }
                    } else {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Any other result keeps the user here with the server's message, so the
                        // send button can be pressed again.
                        Toasts.show(resultsBean.message);
                    }
                }
            }
        });
    }

    /**
     * Builds a report in which each line ends in <br>, in three sections: application label and
     * version, then the device Build fields, then the crash text.
     */
    public String buildBody(Context context, String errorInformation) {
        StringBuilder body = new StringBuilder();
        body.append("Application info:").append("<br>");
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = context.getApplicationInfo();
        body.append("Application : ").append(pm.getApplicationLabel(ai)).append("<br>");

        // If the package cannot be found, the stack trace is printed and only the two version
        // lines are left out; the rest of the body is still built.
        try {
            PackageInfo pi = pm.getPackageInfo(ai.packageName, 0);
            body.append("Version Code: ").append(pi.versionCode).append("<br>");
            body.append("Version Name: ").append(pi.versionName).append("<br>");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        body.append("<br>").append("Device Info:").append("<br>");
        body.append("Board: ").append(Build.BOARD).append("<br>");
        body.append("BOOTLOADER: ").append(Build.BOOTLOADER).append("<br>");
        body.append("BRAND: ").append(Build.BRAND).append("<br>");
        body.append("CPU_ABI: ").append(Build.CPU_ABI).append("<br>");
        body.append("DEVICE: ").append(Build.DEVICE).append("<br>");
        body.append("DISPLAY: ").append(Build.DISPLAY).append("<br>");
        body.append("FINGERPRINT: ").append(Build.FINGERPRINT).append("<br>");
        body.append("HARDWARE: ").append(Build.HARDWARE).append("<br>");
        body.append("MANUFACTURER: ").append(Build.MANUFACTURER).append("<br>");
        // The CID comes from the application instance rather than from Build; if it is null,
        // StringBuilder writes the text "null".
        body.append("CID: ").append(MyApplication.getInstance().getGetuiCid()).append("<br>");

        body.append("<br>").append("Crash Info:").append("<br>");
        // The crash text goes last and is appended as is, so any < or & in a stack trace is not
        // escaped.
        body.append(errorInformation).append("<br>");
        return body.toString();
    }
}
