/*
 * Shows one community diary post and lets the user like it, follow its author, comment on it or
 * reply to a comment. onCreate reads the post id from the launching intent and builds the share
 * link and the comment adapter. initDatas then posts to "Artist/commu", parses the reply into
 * mPaintDetailsJson and fills the header, the image rows, the comments, the liker faces and the dz
 * and gz flags. The click handlers read that parsed object and those flags, so they rely on the
 * load having succeeded first. All five requests are tagged with the activity so that onDestroy
 * can cancel any still in flight.
 */
package com.torrilor.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.adapters.ArtDetailsFaceAdapter;
import com.torrilor.adapters.CommentAdapter;
import com.torrilor.adapters.MyGridFaceAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ArtContentBean;
import com.torrilor.bean.LoveBean;
import com.torrilor.bean.PaintDetailsJson;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.tools.ScreenTools;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.CustomListView;
import com.torrilor.views.MyGridViewNoScroll;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.SharePlatformUtils;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

public class ArtContentDetailsActivity extends BaseActivity {
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content, tv_title,tv_comment,tv_praise,tv_star;
    private BGATitlebar mTitleBar;
    private RelativeLayout rl_bottom;
    /**
     * Parsed detail response, null until the initDatas callback runs. onClick and the comment
     * dialog read it directly, and updataComment replaces it with the comment-list reply.
     */
    private PaintDetailsJson mPaintDetailsJson;
    private CircleImageView img_face;
    private MyGridViewNoScroll mGridView;
    private CustomListView mListView;
    private LinearLayout ll_right,ll_viewgroup,ll_comment,ll_star;
    /**
     * Post id from the intent extra "id", sent to the server as "id" or "com_id" depending on the
     * endpoint.
     */
    private  String id;
    private CommentAdapter mCommentAdapter;
    private ScrollView mScrollView;
    private ArtDetailsFaceAdapter mFaceAdapter;
    private RelativeLayout rl_profile;
    /**
     * Like flag taken from the response, where "1" means the current user has liked the post.
     * clickStar sets it to "1" and cancelStar sets it to "0", so the ll_star tap alternates
     * between the two requests.
     */
    private String dz;
    private MyGridFaceAdapter myGridFaceAdapter;
    private CustomListView mListViewS;
    private ImageView img_star,img_more;
    /**
     * Share fields handed to SharePlatformUtils. URL is built in onCreate and the others are
     * filled by initDatas: CONTENT stays null for a post without text, and IMG is the first
     * image's url.
     */
    String URL,CONTENT,TITLE,IMG;
    private int width;
    public List<LoveBean> love;
    /**
     * Every image URL of the post, in display order. It is passed whole to ImageBrowserActivity
     * together with the index of the tapped image.
     */
    private ArrayList<String> arr_img_url = new ArrayList<>();
    private Button btn_attention;
    /**
     * Follow flag from the response, where "1" means already following. The attention button only
     * sends a follow request while it is "0".
     */
    private String gz;
    /**
     * Default text colors of tv_praise, captured before any liked highlight is applied, so that
     * cancelStar can restore them.
     */
    private ColorStateList praiseColors;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated by hand so that the same view can be given to initBackListener.
        View view = getLayoutInflater().inflate(R.layout.activity_art_content_details,null);
        setContentView(view);
        initBackListener(view);
        width = MyApplication.getInstance().getScreenWidth();
        // Views are bound before the request starts because the response callback writes straight
        // into them.
        initView();
        Intent intent = getIntent();
        if(intent!=null){
            id = intent.getStringExtra("id");
            URL = "http://art-site.example/index.php/Diary/diaryysq/comm_id/"+id;
            // The adapter is created here but only attached to mListView once the detail response
            // arrives.
            mCommentAdapter = new CommentAdapter(ArtContentDetailsActivity.this,id,"1");
            initDatas(id);
        }
    }

    private void initView() {
        ll_viewgroup = (LinearLayout) findViewById(R.id.ll_viewgroup);
        mGridView = (MyGridViewNoScroll)findViewById(R.id.mGridview);
        layout_progressbar = (RelativeLayout) findViewById(R.id.layout_progressBar);
        // The progress overlay stays up until a successful detail load hides it. A null body or a
        // failed result leaves it showing.
        layout_progressbar.setVisibility(View.VISIBLE);
        mListView = (CustomListView) findViewById(R.id.mListView);
        mListView.setFocusable(false);
        img_face = (CircleImageView) findViewById(R.id.img_face);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setTextIsSelectable(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_praise = (TextView) getViewById(R.id.tv_praise);
        // Read before initDatas can recolor the view, so this holds the unhighlighted colors.
        praiseColors = tv_praise.getTextColors();
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        tv_star = (TextView) findViewById(R.id.tv_star);
        ll_right = (LinearLayout) findViewById(R.id.layout_right);
        // The activity registers itself as the listener for these views, and onClick dispatches on
        // the view id.
        ll_right.setOnClickListener(this);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(this);
        ll_star = (LinearLayout) findViewById(R.id.ll_star);
        ll_star.setOnClickListener(this);
        btn_attention = (Button) findViewById(R.id.btn_attention);
        btn_attention.setOnClickListener(this);
        rl_profile = (RelativeLayout) findViewById(R.id.rl_profile);
        rl_profile.setOnClickListener(this);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bootom);
        img_star = (ImageView) findViewById(R.id.img_star);
        img_more= (ImageView) findViewById(R.id.img_more);
        mListView.setFocusable(false);
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        // The left button closes the screen. The right button shares TITLE, CONTENT, IMG and URL,
        // which stay null until the detail load fills them.
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                new SharePlatformUtils(ArtContentDetailsActivity.this, TITLE,CONTENT,IMG,URL,"1");
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The row position is used as an index into mPaintDetailsJson's judg list, the same list
        // given to mCommentAdapter.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDialogs(position);
            }
        });
    }

    /**
     * Builds a two-action dialog for the comment at position. Reply opens CommentSendActivity
     * addressed to that comment, and copy puts the comment's text on the clipboard.
     */
    private void showDialogs(final int position) {
        final MaterialDialog dialog=new MaterialDialog(ArtContentDetailsActivity.this);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(ArtContentDetailsActivity.this).inflate(R.layout.layout_reply_comment_dialog, null);
        dialog.setContentView(contentView);
        LinearLayout ll_reply= (LinearLayout) contentView.findViewById(R.id.ll_reply);
        ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                // A commenter of type "3" is sent as user_type "1" and every other type as "0".
                // This is the same type split onClick uses to choose the author's profile screen.
                if(mPaintDetailsJson.getList().judg.get(position).type.equals("3")){
                    intent.putExtra("user_type","1");
                }else{
                    intent.putExtra("user_type","0");
                }

                // The reply carries the comment's id as parent_id plus its author's name and
                // user_id. temp is "1" here and "0" for the bottom-bar comment button.
                intent.putExtra("parent_id", mPaintDetailsJson.getList().judg.get(position).id);
                intent.putExtra("name", mPaintDetailsJson.getList().judg.get(position).name);
                intent.putExtra("com_id", id);
                intent.putExtra("user_id",mPaintDetailsJson.getList().judg.get(position).user_id);
                intent.putExtra("temp","1");
                intent.setClass(ArtContentDetailsActivity.this, CommentSendActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout ll_copy= (LinearLayout) contentView.findViewById(R.id.ll_copy);
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses android.content.ClipboardManager.setText, which stores the comment content
                // as plain text.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mPaintDetailsJson.getList().judg.get(position).content);
                Toasts.show("已复制");
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_profile:
                // An author of type "3" opens PersonalHomeActivity_3_0 and any other type opens
                // MyHomePageActivity. Both screens receive the author's user_id and nickname.
                if(mPaintDetailsJson.getList().type.equals("3")){
                    Intent intent = new Intent();
                    intent.putExtra("id", mPaintDetailsJson.getList().user_id);
                    intent.putExtra("name", mPaintDetailsJson.getList().getNickname());
                    intent.setClass(ArtContentDetailsActivity.this, PersonalHomeActivity_3_0.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("id", mPaintDetailsJson.getList().user_id);
                    intent.putExtra("name", mPaintDetailsJson.getList().getNickname());
                    intent.setClass(ArtContentDetailsActivity.this, MyHomePageActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.btn_attention:
                // A logged-in user is one with a non-null login platform. When gz is already "1",
                // tapping again sends nothing.
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    if(gz.equals("0")){
                        doDealingInsert(mPaintDetailsJson.getList().user_id);
                    }
                } else {
                    Toasts.show(R.string.not_login);
                }
                break;
            case R.id.layout_right:
                // The like list is opened only when a post id was received, and it is keyed by
                // com_id.
                if(!StringUtils.isEmpty(id)){
                    Intent intent = new Intent();
                    intent.putExtra("com_id",id);
                    intent.setClass(ArtContentDetailsActivity.this,LikeListActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_star:
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    // dz picks unlike or like. It only flips after the server confirms, so a
                    // second tap before that reply sends the same request again.
                    if(dz.equals("1")){
                        cancelStar(id,img_star);
                    }else{
                        clickStar(id,img_star);
                    }
                } else {
                    Toasts.show(R.string.not_login);
                }
                break;
            case R.id.ll_comment:
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    // Opens a new top-level comment on this post; temp "0" separates it from the
                    // reply path in showDialogs.
                    Intent intent = new Intent();
                    intent.putExtra("com_id",id);
                    intent.putExtra("temp","0");
                    intent.setClass(ArtContentDetailsActivity.this,CommentSendActivity.class);
                    startActivity(intent);
                } else {
                    Toasts.show(R.string.not_login);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mScrollView.smoothScrollBy(0,0);

    }


    /**
     * Shown when the detail result is not "1". Pressing OK also finishes the activity, so the user
     * does not stay on an empty screen.
     */
    private void showDialogXj() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("日记已经被删除");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ArtContentDetailsActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Posts the post id and current user id. A non-null body is parsed; result "1" fills the whole
     * screen, and any other result shows showDialogXj.
     */
    private void initDatas(final String id) {
        HttpParams params = new HttpParams();
        params.put("id",id);
        params.put("user_id",MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Artist/commu")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if(s!=null){
                            mPaintDetailsJson = new Gson().fromJson(s,PaintDetailsJson.class);
                            if(mPaintDetailsJson.result.equals("1")){
                                String head_url = mPaintDetailsJson.getList().getHead_photo();
                                // An avatar path starting with "http" is used as is, and any other
                                // path is prefixed with the site root. A null or empty path leaves
                                // the view's default image.
                                if (head_url != null && !"".equals(head_url)) {
                                    if (head_url.startsWith("http")) {
                                        ImageLoader.getInstance().displayImage(mPaintDetailsJson.getList().getHead_photo(), img_face, ImageLoaderOptions.get_face_Options());
                                    } else {
                                        ImageLoader.getInstance().displayImage("http://art-site.example/" + mPaintDetailsJson.getList().getHead_photo(), img_face, ImageLoaderOptions.get_face_Options());
                                    }
                                }
                                tv_title.setText(mPaintDetailsJson.getList().title);
                                TITLE =mPaintDetailsJson.getList().title;
                                tv_name.setText(mPaintDetailsJson.getList().name);
                                // Empty content hides the text view and leaves CONTENT null, so
                                // the share dialog gets no body text.
                                if(!StringUtils.isEmpty(mPaintDetailsJson.getList().content)){
                                    tv_content.setText(mPaintDetailsJson.getList().content);
                                    CONTENT = mPaintDetailsJson.getList().content;
                                }else{
                                    tv_content.setVisibility(View.GONE);
                                }
                                tv_time.setText(mPaintDetailsJson.getList().create_time);
                                // count2 is shown as the liker count and count1 as the comment
                                // count.
                                tv_star.setText(mPaintDetailsJson.getList().count2+"人赞了");
                                tv_comment.setText("评论("+mPaintDetailsJson.getList().count1+")");
                                // Inflates one item_art_content row per entry in obj and appends
                                // it to ll_viewgroup in order, with its optional caption from
                                // expl.
                                for(int i=0;i<mPaintDetailsJson.getList().obj.size();i++){
                                    RelativeLayout ll_content= (RelativeLayout) getLayoutInflater().inflate(R.layout.item_art_content,null);
                                    ImageView imageView= (ImageView) ll_content.findViewById(R.id.img);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    TextView tv= (TextView) ll_content.findViewById(R.id.tv);
                                    RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(width,width-200);
                                    //1.left 2.top 3.right 4.bottom
                                    params.setMargins(0, 20, 0, 0);
                                    if(!StringUtils.isEmpty(mPaintDetailsJson.getList().obj.get(i).expl)){
                                        tv.setText(mPaintDetailsJson.getList().obj.get(i).expl);
                                    }
                                    // The URL is added while the rows are built, but the tap
                                    // listener reads the list at click time, so by then it holds
                                    // every URL.
                                    arr_img_url.add(mPaintDetailsJson.getList().obj.get(i).getUrl());
                                    IMG = mPaintDetailsJson.getList().obj.get(0).getUrl();
                                    // Sizes the image view from the image's own dimensions and
                                    // starts the Glide load.
                                    handlerOneImage(imageView,mPaintDetailsJson.getList().obj.get(i));
                                    ll_viewgroup.addView(ll_content);
                                    // The loop index is copied into a final local so each listener
                                    // opens the browser at its own image.
                                    final int finalI = i;
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.putExtra("position", finalI);
                                            intent.putStringArrayListExtra("arr_url", arr_img_url);
                                            intent.setClass(ArtContentDetailsActivity.this, ImageBrowserActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                mCommentAdapter.setList(mPaintDetailsJson.getList().judg);
                                mListView.setAdapter(mCommentAdapter);
                                // Above five likers only the first five faces are shown and
                                // img_more is revealed. For example, 8 likers show 5 faces plus
                                // the more icon, while 5 or fewer show all of them.
                                if(mPaintDetailsJson.getList().love.size()>5){
                                    img_more.setVisibility(View.VISIBLE);
                                    mFaceAdapter = new ArtDetailsFaceAdapter(ArtContentDetailsActivity.this);
                                    love = new ArrayList<>();
                                    for(int i=0;i<5;i++){
                                        love.add(mPaintDetailsJson.getList().love.get(i));
                                    }
                                    mFaceAdapter.setList(love);
                                    mGridView.setAdapter(mFaceAdapter);
                                }else{
                                    mFaceAdapter = new ArtDetailsFaceAdapter(ArtContentDetailsActivity.this);
                                    mFaceAdapter.setList(mPaintDetailsJson.getList().love);
                                    mGridView.setAdapter(mFaceAdapter);
                                }
                                // Only "1" switches the star icon and praise color to the liked
                                // style; other values keep the layout defaults.
                                dz =  mPaintDetailsJson.getList().dz;
                                if(dz.equals("1")){
                                    img_star.setImageResource(R.drawable.icon_handed);
                                    tv_praise.setTextColor(getResources().getColor(R.color.top_bar_color));
                                }
                                gz = mPaintDetailsJson.getList().gz;
                                if(gz.equals("1")){
                                    btn_attention.setText("已关注");
                                }
                                // The content and the bottom action bar become visible only after
                                // every field above has been filled.
                                rl_bottom.setVisibility(View.VISIBLE);
                                mScrollView.setVisibility(View.VISIBLE);
                                layout_progressbar.setVisibility(View.GONE);
                            }else{
                                showDialogXj();
                            }
                        }
                    }
                });
    }

    /**
     * t is the screen width minus 10dp. The image size is converted from dp to px, then a portrait
     * image (width <= height) is shrunk when its height exceeds t and a landscape image when its
     * width exceeds t. In both cases the width becomes t and the height keeps the raw aspect ratio
     * with integer division. On a 1080 px screen at density 3, t is 1050, so a 600x400 landscape
     * image gives w 1800, which becomes 1050, and h 400*1050/600 = 700.
     */
    private void handlerOneImage(final ImageView img, ArtContentBean image) {

        ScreenTools screentools = ScreenTools.instance(this);
        int t = screentools.getScreenWidth() - screentools.dip2px(10);
        int w = screentools.dip2px(image.getWidth());
        int h = screentools.dip2px(image.getHeight());
        if (image.getWidth() <= image.getHeight()) { // 竖图

            if (h > t) {
                w = t;
                h = (image.getHeight() * w) / image.getWidth();
            }
        } else { // 横图
            if (w > t) {
                w = t;
                h = (image.getHeight() * w) / image.getWidth();
            }
        }
        // The view's existing layout params are edited in place so the computed pixel size
        // replaces the row layout's size.
        ViewGroup.LayoutParams layoutparams = img.getLayoutParams();
        layoutparams.height = h;
        layoutparams.width = w;
        img.setLayoutParams(layoutparams);
        img.setClickable(true);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setAdjustViewBounds(true);
        // image.url is always prefixed with the site root. DiskCacheStrategy.ALL keeps both the
        // source image and the resized result on disk.
        Glide.with(getApplicationContext()).load("http://art-site.example/" + image.url).placeholder(R.drawable.place_holder_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity so their callbacks do not run against a
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Reloads the comments from "Artist/judgs" for this post and stores the reply as
     * mPaintDetailsJson, so later getList() reads use this reply. It then refreshes the list and
     * the comment count.
     */
    private void updataComment() {
        HttpParams params = new HttpParams();
        params.put("com_id",id);
        OkHttpUtils.post("Artist/judgs")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if(!StringUtils.isEmpty(s)){
                            mPaintDetailsJson =new Gson().fromJson(s,PaintDetailsJson.class);
                            mCommentAdapter.setList(mPaintDetailsJson.getList().judg);
                            tv_comment.setText("评论("+mPaintDetailsJson.getList().count1+")");
                            mCommentAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
    /**
     * Sends the like request for this post. Only result "1" switches the icon, the praise color
     * and dz; any other result gives no feedback.
     */
    private  void clickStar(final String id, final ImageView view){
        HttpParams params = new HttpParams();
        params.put("user_id",MyApplication.getInstance().getUser_Id());
        params.put("com_id",id);
        OkHttpUtils.post("Artist/love")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if(!StringUtils.isEmpty(s)){
                            ResultsBean resultsBean = new Gson().fromJson(s,ResultsBean.class);
                            if(resultsBean.result.equals("1")){
                                view.setImageResource(R.drawable.icon_handed);
                                tv_praise.setTextColor(getResources().getColor(R.color.top_bar_color));
                                dz = "1";
                            }
                        }
                    }
                });

    }
    /**
     * Reverse of clickStar. On result "1" it restores the plain icon and the saved praiseColors
     * and sets dz to "0".
     */
    private  void cancelStar(final String id, final ImageView view){
        HttpParams params = new HttpParams();
        params.put("user_id",MyApplication.getInstance().getUser_Id());
        params.put("com_id",id);
        OkHttpUtils.post("Artist/love_del")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if(!StringUtils.isEmpty(s)){
                            ResultsBean resultsBean = new Gson().fromJson(s,ResultsBean.class);
                            if(resultsBean.result.equals("1")){
                                view.setImageResource(R.drawable.icon_hand);
                                tv_praise.setTextColor(praiseColors);
                                dz = "0";
                            }
                        }
                    }
                });

    }

    /**
     * Asks the server for the current user to follow user_id. Success marks the button and sets gz
     * so later taps do nothing, and any other result shows the server's message.
     */
    public void doDealingInsert(String user_id){
        HttpParams params = new HttpParams();
        params.put("user_id",MyApplication.getInstance().getUser_Id());
        params.put("attention_id",user_id);
        OkHttpUtils.post("Dealing/insert")
                .tag(this)
                .params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if(!StringUtils.isEmpty(s)){
                    ResultsBean resultsBean =new Gson().fromJson(s,ResultsBean.class);
                    if(resultsBean.result.equals("1")){
                        btn_attention.setText("已关注");
                        gz = "1";
                    }else{
                        Toasts.show(resultsBean.message);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
