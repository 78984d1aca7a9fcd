/*
 * Shows a reward dialog reporting the points earned from a shake. The five-argument constructor
 * does all the setup: it inflates dialog_shake, loads the banner image from prul, writes the
 * points text, wires the three controls, and sizes and centers the window to the given width and
 * height. The confirm button opens IntegralDetailsActivity, while the close and share icons both
 * just dismiss the dialog. The other constructors only pass through to Dialog and leave the views
 * unset.
 */
package com.torrilor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.IntegralDetailsActivity;
import com.torrilor.image.utils.ImageLoaderOptions;

/**
 *摇一摇Dialog
 */
public class ShakeDialog extends Dialog{
    private static int default_width = 160; //默认宽度
    private static int default_height = 120;//默认高度
    private String app_name = "\u6765\u75af\u72c2\u827a\u672f\u6447\u4e00\u6447\uff0c\u514d\u8d39\u5f97\u79ef\u5206";
    private String shareContent = "\u6765\u75af\u72c2\u827a\u672f\u6447\u4e00\u6447\uff0c\u5168\u56fd\u9996\u5bb6\u514d\u8d39\u9001\u827a\u672f\u54c1\u5e73\u53f0";
    private View view;
    private ImageView img_banner;
    private Button btn_sure;
    private Context mContext;
    private ImageView img_close,img_share;
    private TextView tv_integral;

    public ShakeDialog(Context context) {
        super(context);
        this.mContext=context;
    }

    public ShakeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * width and height go straight into the window LayoutParams, so they are pixels or the
     * MATCH_PARENT and WRAP_CONTENT constants; integral is inserted verbatim into the message
     * text.
     */
    public ShakeDialog(final Context context, int width, int height, String prul,String integral) {
        super(context, R.style.dialog_full_screen);
        view= View.inflate(context, R.layout.dialog_shake, null);
        setContentView(view);
        this.mContext=context;

        img_banner=(ImageView) view.findViewById(R.id.img_banner);
        btn_sure=(Button) view.findViewById(R.id.btn_sure);
        // ImageLoader fetches and decodes prul asynchronously, so the banner may fill in after the
        // dialog is already showing.
        ImageLoader.getInstance().displayImage(prul, img_banner, ImageLoaderOptions.getOptions());
        img_close=(ImageView) view.findViewById(R.id.img_close);
        img_share=(ImageView) view.findViewById(R.id.img_share);
        tv_integral=(TextView) view.findViewById(R.id.tv_integral);
        tv_integral.setText("\u606d\u559c\u60a8,\u6447\u4e00\u6447\u83b7\u5f97"+integral+"\u79ef\u5206");

        /**
         * 查看积分
         */
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // The Intent targets the activity by class through the constructor's context,
                // which is declared final so this anonymous listener can capture it.
                i.setClass(context, IntegralDetailsActivity.class);
                context.startActivity(i);
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The attributes are read, changed and written back with setAttributes, because editing
        // the returned params alone does not update the window.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = height;
        params.width = width;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    protected ShakeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void show() {

        super.show();
    }



}
