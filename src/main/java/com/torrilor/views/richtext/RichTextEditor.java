package com.torrilor.views.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.torrilor.bean.EditData;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling editor of text with pictures between the paragraphs. It starts with one text field
 * (the main text); each inserted picture goes in at the cursor of the field being edited, with a
 * field of its own below it for the text that follows it. The close mark of a picture removes it
 * and joins the text below it to the text above.
 */
public class RichTextEditor extends ScrollView {

    private final LinearLayout allLayout;
    private final EditText firstEdit;
    private EditText lastFocusEdit;
    private final int editPadding;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editPadding = dip2px(10);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        firstEdit = createEditText("请输入正文");
        allLayout.addView(firstEdit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lastFocusEdit = firstEdit;
    }

    /** All the text of the editor, the fields joined by line breaks. */
    public CharSequence getText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof EditText) {
                Editable editable = ((EditText) child).getText();
                if (editable.length() > 0) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(editable);
                }
            }
        }
        return text.toString();
    }

    /** The path of the first picture in the editor, or null when it has none. */
    public String getImagePath() {
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            DataImageView image = findImage(allLayout.getChildAt(i));
            if (image != null) {
                return image.getAbsolutePath();
            }
        }
        return null;
    }

    /** Puts the picture at path in at the cursor of the field last edited. */
    public void insertImage(String path) {
        Bitmap bitmap = getScaledBitmap(path, getImageWidth());
        if (bitmap == null) {
            return;
        }
        EditText edit = lastFocusEdit;
        int index = allLayout.indexOfChild(edit);
        if (index < 0) {
            edit = firstEdit;
            index = 0;
        }
        Editable text = edit.getText();
        int cursor = Math.max(0, Math.min(edit.getSelectionStart(), text.length()));
        CharSequence after = text.subSequence(cursor, text.length()).toString();
        text.delete(cursor, text.length());

        View imageLayout = createImageLayout(bitmap, path);
        EditText afterEdit = createEditText("");
        afterEdit.setText(after);
        allLayout.addView(imageLayout, index + 1);
        allLayout.addView(afterEdit, index + 2, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The field stays the insert point: pictures inserted one after another stay above the
        // ones inserted before them.
        edit.setSelection(text.length());
    }

    /**
     * The editor's content in order: the first entry holds the main text (inputStr); each picture
     * gives an entry with its path (imagePath) and the text below it (inputStrChild).
     */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<EditData>();
        EditData current = null;
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            DataImageView image = findImage(child);
            if (child == firstEdit) {
                current = new EditData();
                current.inputStr = firstEdit.getText().toString();
                dataList.add(current);
            } else if (image != null) {
                current = new EditData();
                current.imagePath = image.getAbsolutePath();
                dataList.add(current);
            } else if (child instanceof EditText && current != null) {
                current.inputStrChild = ((EditText) child).getText().toString();
            }
        }
        return dataList;
    }

    private EditText createEditText(String hint) {
        EditText edit = new EditText(getContext()) {
            @Override
            public boolean checkInputConnectionProxy(View view) {
                // Lets the soft keyboard be asked for on the editor as a whole.
                return view == RichTextEditor.this || super.checkInputConnectionProxy(view);
            }
        };
        edit.setBackgroundDrawable(null);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setPadding(editPadding, editPadding, editPadding, editPadding);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        edit.setTextColor(Color.parseColor("#333333"));
        edit.setHint(hint);
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = (EditText) v;
                }
            }
        });
        return edit;
    }

    private View createImageLayout(Bitmap bitmap, String path) {
        final RelativeLayout layout = new RelativeLayout(getContext());
        layout.setPadding(editPadding, editPadding / 2, editPadding, editPadding / 2);
        DataImageView image = new DataImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(bitmap);
        image.setAbsolutePath(path);
        layout.addView(image, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView close = new ImageView(getContext());
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dip2px(28), dip2px(28));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(close, closeParams);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageLayout(layout);
            }
        });
        return layout;
    }

    /** Removes a picture and joins the text below it to the field above it. */
    private void removeImageLayout(View imageLayout) {
        int index = allLayout.indexOfChild(imageLayout);
        if (index < 0) {
            return;
        }
        View above = allLayout.getChildAt(index - 1);
        View below = allLayout.getChildAt(index + 1);
        allLayout.removeView(imageLayout);
        if (above instanceof EditText && below instanceof EditText) {
            EditText aboveEdit = (EditText) above;
            int joint = aboveEdit.getText().length();
            aboveEdit.getText().append(((EditText) below).getText());
            allLayout.removeView(below);
            aboveEdit.requestFocus();
            aboveEdit.setSelection(joint);
            lastFocusEdit = aboveEdit;
        }
    }

    private static DataImageView findImage(View child) {
        if (child instanceof RelativeLayout && ((RelativeLayout) child).getChildAt(0) instanceof DataImageView) {
            return (DataImageView) ((RelativeLayout) child).getChildAt(0);
        }
        return null;
    }

    private int getImageWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * editPadding;
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    /** Decodes the picture at filePath, sampled down to about width pixels wide. */
    private static Bitmap getScaledBitmap(String filePath, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        if (options.outWidth > width) {
            sampleSize = options.outWidth / width + 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
