/*
 * Runs an editable web page inside the view and keeps Java copies of its title and body html. Java
 * calls into the page through runScript, which queues scripts until the page has loaded and then
 * runs them in call order. The page calls back through the Bridge on every edit, and the Bridge
 * moves the update to the main thread before it stores the html and notifies the listener. As a
 * result, setPlaceholder and insertLocalImage may be called right after construction.
 */
package com.torrilor.views.richtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebView holding an editable page with a title field and a body in which text and local
 * pictures can be written. The page reports each change back, so {@link #getHtml()} and
 * {@link #getTitleHtml()} give the current content.
 */
public class EditorWebView extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /**
     * The report function sends both divs' innerHTML on every input event. insertImage focuses the
     * body, inserts the picture plus a line break at the caret, and then reports explicitly.
     */
    private static final String EDITOR_PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>body{margin:0;padding:10px;font-size:16px;color:#333}"
            + "#title{font-size:18px;font-weight:bold;padding:6px 0;border-bottom:1px solid #eee;outline:none}"
            + "#editor{min-height:200px;padding:8px 0;outline:none}"
            + "[contenteditable]:empty:before{content:attr(placeholder);color:#999}"
            + "img{max-width:100%;height:auto;display:block;margin:6px 0}</style></head><body>"
            + "<div id=\"title\" contenteditable=\"true\"></div>"
            + "<div id=\"editor\" contenteditable=\"true\"></div>"
            + "<script>"
            + "var title=document.getElementById('title');var editor=document.getElementById('editor');"
            + "function report(){EditorBridge.onChange(title.innerHTML,editor.innerHTML);}"
            + "title.addEventListener('input',report);editor.addEventListener('input',report);"
            + "function setPlaceholder(text){editor.setAttribute('placeholder',text);}"
            + "function insertImage(url,alt){editor.focus();"
            + "document.execCommand('insertHTML',false,'<img src=\"'+url+'\" alt=\"'+alt+'\"><br>');report();}"
            + "</script></body></html>";

    /**
     * Bridge callbacks do not arrive on the main thread, so they are posted through this handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the scripts requested before the page finished loading; they are run in insertion
     * order.
     */
    private final List<String> mPendingScripts = new ArrayList<String>();
    private boolean mPageReady;
    /**
     * Stays empty until the page first reports a change.
     */
    private String mHtml = "";
    private String mTitleHtml = "";
    private OnTextChangeListener mOnTextChangeListener;

    public EditorWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public EditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript is needed both for the page's own script and for the bridge calls.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        // The name must match the EditorBridge object that the page's script calls.
        addJavascriptInterface(new Bridge(), "EditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is set here, so any later runScript evaluates at once instead of
                // queueing.
                mPageReady = true;
                for (String script : mPendingScripts) {
                    evaluateJavascript(script, null);
                }
                mPendingScripts.clear();
            }
        });
        loadDataWithBaseURL("file:///android_asset/", EDITOR_PAGE, "text/html", "UTF-8", null);
    }

    /** The body's html. */
    public String getHtml() {
        return mHtml;
    }

    /** The title's html. */
    public String getTitleHtml() {
        return mTitleHtml;
    }

    /** The hint shown while the body is empty. */
    public void setPlaceholder(String placeholder) {
        runScript("setPlaceholder('" + escape(placeholder) + "');");
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        mOnTextChangeListener = onTextChangeListener;
    }

    /** Puts the local picture at url into the body at the cursor; alt is its alternative text. */
    public void insertLocalImage(String url, String alt) {
        String src = url.startsWith("file://") ? url : "file://" + url;
        runScript("insertImage('" + escape(src) + "','" + escape(alt) + "');");
    }

    /**
     * Evaluating before the page has loaded would run against a document without these functions,
     * so such scripts wait in mPendingScripts.
     */
    private void runScript(String script) {
        if (mPageReady) {
            evaluateJavascript(script, null);
        } else {
            mPendingScripts.add(script);
        }
    }

    /**
     * Backslashes are doubled first, so the backslashes added later are not doubled again. Single
     * quotes are escaped for the single-quoted JavaScript literal, and double quotes become &quot;
     * because insertImage places the value inside a double-quoted attribute. For example, a'b"c
     * becomes a\'b&quot;c. A null value gives an empty string.
     */
    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;")
                .replace("\n", "\\n").replace("\r", "");
    }

    /** Receives the page's changes on the WebView's script thread and hands them to the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void onChange(final String titleHtml, final String html) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTitleHtml = titleHtml;
                    mHtml = html;
                    if (mOnTextChangeListener != null) {
                        // The listener receives only the body html; the title is read with
                        // getTitleHtml.
                        mOnTextChangeListener.onTextChange(html);
                    }
                }
            });
        }
    }
}
