/*
 * Builds and shows a centered message dialog through the static show factory. show applies the
 * share_dialog style and layout_dialogs, and hides the message TextView when the message is null
 * or empty or otherwise fills it. It then centers the window, shows the dialog and returns it so
 * the caller can dismiss it later.
 */
package com.torrilor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torrilor.R;

public class Dialogs extends Dialog {
    public  Context context;



    public Dialogs(Context context) {
        super(context);
    }

    public Dialogs(Context context, int theme) {
        super(context, theme);
    }

    public Dialogs(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public  static Dialogs show(Context context, CharSequence message, boolean cancelable){

        Dialogs dialogs=new Dialogs(context, R.style.share_dialog);
        dialogs.setTitle("");
        dialogs.setContentView(R.layout.layout_dialogs);
        dialogs.setCanceledOnTouchOutside(cancelable);
        if(message==null||message.length()==0)
        {
            dialogs.findViewById(R.id.tv_dialogs_message).setVisibility(View.GONE);
        }else {
            TextView tv_Message=(TextView)dialogs.findViewById(R.id.tv_dialogs_message);
            tv_Message.setText(message);
        }

        WindowManager.LayoutParams lp = dialogs.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // dimAmount runs from 0 for no dimming to 1 for full black, so 0.2 only lightly darkens
        // the screen behind the dialog.
        lp.dimAmount=0.2f;
        dialogs.getWindow().setAttributes(lp);
        dialogs.show();
        return dialogs;
    }




    @Override
    public void dismiss() {
        super.dismiss();
    }
}
