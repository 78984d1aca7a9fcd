/*
 * Posts a titled text share about one artist and then returns to the main screen. onCreate reads
 * the "user_id" extra as the artist id and loads that artist's name and image from
 * Artist/share_artimg into the header. The title bar's right button sends the current user's id,
 * the artist id, and the typed title and content to Artist/share_art. On success it shows the
 * server message, starts MainActivity and finishes itself. The id stays in the user_id field
 * between loading and posting.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ProductBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import okhttp3.Request;
import okhttp3.Response;

public class ReleaseWorksAndArtistActivity extends BaseActivity {
    private EditText edit_conetnt,edit_title;
    private BGATitlebar mTitleBar;
    private CircleImageView img_face;
    private LinearLayout ll_viewgroup;
    private TextView tv_name,tv_content;
    private String user_id,pro_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_works_atris);
        // Binding comes first because the load callback fills tv_name and img_face.
        initView();
        Intent intent=getIntent();
        if (intent!=null){
            // This id is used twice, for the header load and later as art_id in the post.
            user_id=intent.getStringExtra("user_id");
            System.out.println("---------------------user_id---"+user_id);
            initDatas(user_id);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView(){
        edit_conetnt=(EditText)findViewById(R.id.et_content_message);
        edit_title=(EditText)findViewById(R.id.edit_title);
        img_face=(CircleImageView) findViewById(R.id.img_face);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_content=(TextView)findViewById(R.id.tv_content);
        mTitleBar=(BGATitlebar)findViewById(R.id.mTitleBar);
        // Left button closes without posting; right button submits the share.
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish(); //关闭页面
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                sendDatas();
            }
        });
        ll_viewgroup=(LinearLayout)findViewById(R.id.ll_viewgroup);
    }
    /**
     * 获取作品详情
     */
    private void initDatas(String pro_id){
        // A non-empty response is parsed as ProductBean, showing list.name and loading list.img,
        // prefixed with a fixed base address, into the round face view. An empty body leaves the
        // header blank.
        HttpParams params = new HttpParams();
        params.put("art_id", pro_id);
        OkHttpUtils.post("Artist/share_artimg")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            ProductBean commnBean = new Gson().fromJson(s, ProductBean.class);
                            tv_name.setText(commnBean.list.name);
                            ImageLoader.getInstance().displayImage("http://art-share.example/"+commnBean.list.img, img_face, ImageLoaderOptions.getOptions());
                        }
                    }
                });
    }
    //发布动态
    private void sendDatas(){
        HttpParams params=new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        // The artist id loaded in onCreate goes out as art_id, alongside the logged-in user's id
        // from the application object.
        params.put("art_id",user_id);
        // Title and content are sent as typed; nothing here rejects empty text.
        params.put("title",edit_title.getText().toString());
        params.put("content",edit_conetnt.getText().toString());
        OkHttpUtils.post("Artist/share_art")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            ResultsBean resultsBean=new Gson().fromJson(s,ResultsBean.class);
                            // Only result "1" counts as success; any other result leaves the
                            // screen open and shows nothing.
                            if (resultsBean.result.equals("1")){
                                Toasts.show(resultsBean.msg);
                                // On success a new MainActivity is started before this screen
                                // finishes, so the user lands on the main screen rather than the
                                // previous one.
                                Intent intent = new Intent(ReleaseWorksAndArtistActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
    }
}
