/*
 * Hosts a web-view rich text editor for an article and records its content. A text-change listener
 * stores the latest text in html, while the right title button and img_more log the editor's
 * current HTML and title HTML. Image paths returned for REQUEST_IMAGE are inserted into the editor
 * as local images, one call for each path.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.utils.L;
import com.torrilor.views.richtext.EditorWebView;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ReleaseContentEditActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    String WEBBASE_EDITOR_PATH = "file:///android_asset/release_content.html";
    private boolean flag_bold = true, flag_italic = true, flag_strike = true, flag_block = true,
            flag_h1 = true, flag_h2 = true, flag_h3 = true, flag_h4 = true;
    /**
     * Holds the most recent selector result. It is replaced, not merged, on each result.
     */
    private ArrayList<String> temp_img_url = new ArrayList<>();
    private BGATitlebar mTitleBar;
    private EditorWebView mWebView;
    private Button btn, btn_get;
    private static final int REQUEST_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_content_edit);
        initView();
    }

    private void initView() {
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        mWebView = (EditorWebView) findViewById(R.id.mWebView);
        img_more = (ImageView) findViewById(R.id.img_more);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // Publishing is not done here. Pressing the button only logs the editor's HTML and
                // title HTML.
                L.d("html" + mWebView.getHtml());
                L.d("title---" + mWebView.getTitleHtml());
            }
        });
        mWebView.setPlaceholder("文章标题");
        mWebView.setPlaceholder("正文");
        mWebView.setOnTextChangeListener(new EditorWebView.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Updated on every change the editor reports, so it always holds the latest
                // reported text.
                html = text;
            }
        });

        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d("111111111" + html);
                L.d("html" + mWebView.getHtml());
                L.d("title---" + mWebView.getTitleHtml());
            }
        });
    }

    private String html;
    private ImageView img, img_ac, img_link, img_more;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            // The old list is cleared and then the field is pointed at the new result. Every
            // returned path is inserted again, including any that were inserted by an earlier
            // result.
            if (temp_img_url != null) temp_img_url.clear();
            temp_img_url = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            for (String url : temp_img_url) {
                L.d("-------------" + url);
                mWebView.insertLocalImage(url, "1");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
