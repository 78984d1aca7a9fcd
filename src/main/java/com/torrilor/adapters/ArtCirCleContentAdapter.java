/*
 * Binds a list of art-circle posts to list rows and sends the post actions a user can take from a
 * row to the server. getView reuses each row's cached views to fill in the author, text, counts,
 * follow and like states, and the images. It also attaches click handlers that open detail or
 * profile screens, chosen by the post's state or type. The like, unlike, follow and delete helpers
 * each POST form parameters and parse the JSON reply into ResultsBean with Gson. When the reply's
 * result is "1", they update both the row's views and the matching entries in datalist, which is
 * shared with whoever passed it in.
 */
package com.torrilor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.ArtContentDetailsActivity;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ArtCircleContentBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.tools.Images;
import com.torrilor.tools.ScreenTools;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.CustomImageView;
import com.torrilor.views.NineGridlayout;
import com.torrilor.views.paginggridview.PagingBaseAdapter;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

public class ArtCirCleContentAdapter extends PagingBaseAdapter<List<ArtCircleContentBean.ArtCircleContentBeans>> {

    private LayoutInflater inflater;
    private List<ArtCircleContentBean.ArtCircleContentBeans> datalist;
    private LinkedList<Boolean> selected = new LinkedList<Boolean>();
    private boolean ischecked = true;
    private ArrayList<String> list_img_url = new ArrayList<String>();
    private Context context;
    private int temp_star;
    private Activity activity;
    private String user_id;

    /**
     * The context is cast to Activity, so it must be an Activity or construction throws
     * ClassCastException. The logged-in user id is read once here, so later logins or logouts are
     * not seen by this adapter.
     */
    public ArtCirCleContentAdapter(Context context) {
        this.context = context;
        activity = (Activity)context;
        user_id= MyApplication.getInstance().getUser_Id();
    }

    /**
     * The list is kept by reference, so deleteArticle's removals also change the caller's list.
     */
    public ArtCirCleContentAdapter(Context context,List<ArtCircleContentBean.ArtCircleContentBeans> list) {
        this.context = context;
        datalist=list;
        activity = (Activity)context;
        user_id= MyApplication.getInstance().getUser_Id();
    }

    public List<ArtCircleContentBean.ArtCircleContentBeans> getDatalist() {
        return datalist;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setDatalist(List<ArtCircleContentBean.ArtCircleContentBeans> datalist) {
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are not asked for anything.
        return datalist != null ? datalist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift after deleteArticle removes an entry.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The size of purl picks the image layout at the end of getView. Null or empty hides both
        // image views, one image uses the single square view, and two or more use the nine-grid.
        List<Images> itemList = datalist.get(position).purl;

        final ViewHolder viewHolder;
        // Inflates and looks up the child views only for a new row and stores them in the tag;
        // recycled rows read them back. With a null parent, the layout's root layout params are
        // not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_art_circle_content, null);
            viewHolder = new ViewHolder();
            viewHolder.ivMore = (NineGridlayout) convertView.findViewById(R.id.mGridview);
            viewHolder.ivOne = (CustomImageView) convertView.findViewById(R.id.img);
            viewHolder.img_star = (ImageView) convertView.findViewById(R.id.img_star);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.tv_star = (TextView) convertView.findViewById(R.id.tv_star);
            viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            viewHolder.img_face = (CircleImageView) convertView.findViewById(R.id.img_face);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ll_star = (LinearLayout) convertView.findViewById(R.id.ll_star);
            viewHolder.btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
            viewHolder.rl_bootom = (RelativeLayout) convertView.findViewById(R.id.rl_bootom);
            viewHolder.img_level = (ImageView) convertView.findViewById(R.id.img_level);
            viewHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
            viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Absolute http URLs are loaded as they are, while relative paths get the media host
        // prefix. An empty URL passes null so the loader's empty-image handling replaces a
        // recycled row's old avatar.
        String url = datalist.get(position).head_photo;
        if (!StringUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(url, viewHolder.img_face, ImageLoaderOptions.get_face_Options());
            } else {
                ImageLoader.getInstance().displayImage("http://media-host.example/" + url, viewHolder.img_face, ImageLoaderOptions.get_face_Options());
            }
        } else {
            ImageLoader.getInstance().displayImage(null, viewHolder.img_face, ImageLoaderOptions.get_face_Options());
        }
        // Giving the bottom bar a click listener makes it clickable, so taps there are consumed by
        // it and do nothing.
        viewHolder.rl_bootom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.tv_name.setText(datalist.get(position).name);
        String content = datalist.get(position).content;
        // Both branches set visibility so a recycled row never keeps the previous post's state.
        if (!StringUtils.isEmpty(content)) {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.tv_content.setText(datalist.get(position).content);
        }else {
            viewHolder.tv_content.setVisibility(View.GONE);
        }

        // The tag shows only when identity is exactly 1; any other value hides it.
        if(!StringUtils.isEmpty(datalist.get(position).identity+"")){
            if (datalist.get(position).identity==1){
                viewHolder.tv_tag.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tv_tag.setVisibility(View.GONE);
            }
        }else {
            viewHolder.tv_tag.setVisibility(View.GONE);
        }


        // The delete link replaces the follow button only on the logged-in user's own posts, and
        // only when a user id was read at construction.
        if (!StringUtils.isEmpty(user_id)){
            if (user_id.equals(datalist.get(position).user_id)){
                viewHolder.tv_delete.setVisibility(View.VISIBLE);
                viewHolder.btn_attention.setVisibility(View.GONE);
            }else {
                viewHolder.tv_delete.setVisibility(View.GONE);
                viewHolder.btn_attention.setVisibility(View.VISIBLE);
            }
        }

        // gz "1" means the author is already followed. gz must not be null, or equals throws.
        if (datalist.get(position).gz.equals("1")){
            viewHolder.btn_attention.setText("已关注");
            viewHolder.btn_attention.setBackground(context.getResources().getDrawable(R.drawable.btn_attention_ed));
            viewHolder.btn_attention.setTextColor(context.getResources().getColor(R.color.tv_gray_bg));
        }else {
            viewHolder.btn_attention.setText("+关注");
            viewHolder.btn_attention.setBackground(context.getResources().getDrawable(R.drawable.btn_attention_normal));
            viewHolder.btn_attention.setTextColor(context.getResources().getColor(R.color.btn_bg_color));
        }

        final ViewHolder holder=viewHolder;
        // A tap sends a follow request only when logged in and gz is "0"; on a followed author it
        // does nothing. holder lets the callback restyle this row's button.
        viewHolder.btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginPlatform() != null) {
                    if (datalist.get(position).gz.equals("0")){
                        doDealingInsert(datalist.get(position).user_id,holder.btn_attention);
                    }
                } else {
                    Toasts.show(R.string.not_login);
                }

            }
        });

        // State "3" hides the comment area; the same state value also picks the target screen in
        // the image tap handlers below.
        final String state=datalist.get(position).state;
        if (state.equals("3")){
            viewHolder.ll_comment.setVisibility(View.GONE);
        }else {
            viewHolder.ll_comment.setVisibility(View.VISIBLE);
        }

        // id1 goes to the works and artist pages, while the post's own id goes to the post detail
        // screen and to deletion.
        final String id1=datalist.get(position).id1;
        final String com_id=datalist.get(position).id;
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(com_id,position);
            }
        });
        // Here the inner position shadows the row position: it is the tapped image's index in the
        // grid, and that index is what goes into the "position" extra.
        viewHolder.ivMore.setOnItemClickLitenerN(new NineGridlayout.OnItemClickLitenerN() {
            @Override
            public void onItemClick(View view, int position) {
                if (state.equals("2")){
                    Intent intent=new Intent();//跳转到举办作品
                    intent.setClass(context, WorksDetailsActivity_2_0.class);
                    intent.putExtra("position",position);
                    intent.putExtra("id",id1);
                    context.startActivity(intent);
                } else if (state.equals("3")){//跳转到艺术家主页
                    Intent intent=new Intent();
                    intent.setClass(context, PersonalHomeActivity_3_0.class);
                    intent.putExtra("id",id1);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(context, ArtContentDetailsActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("id", com_id);
                    context.startActivity(intent);
                }
            }
        });

        // Unlike the grid, the single image passes the row position as the "position" extra,
        // including for the artist page.
        viewHolder.ivOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state.equals("2")){
                    Intent intent=new Intent();//跳转到举办作品
                    intent.setClass(context, WorksDetailsActivity_2_0.class);
                    intent.putExtra("position",position);
                    intent.putExtra("id",id1);
                    context.startActivity(intent);
                } else if (state.equals("3")){//跳转到艺术家主页
                    Intent intent=new Intent();
                    intent.setClass(context, PersonalHomeActivity_3_0.class);
                    intent.putExtra("position", position);
                    intent.putExtra("id",id1);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(context, ArtContentDetailsActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("id", com_id);
                    context.startActivity(intent);
                }
            }
        });



        // count1 is the comment count and count2 the like count, both shown as received.
        viewHolder.tv_comment.setText(datalist.get(position).count1);
        viewHolder.tv_star.setText(datalist.get(position).count2);
        viewHolder.tv_day.setText(datalist.get(position).create_time);

        String title=datalist.get(position).title;
        if (!StringUtils.isEmpty(title)){
            viewHolder.tv_title.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(title);
        }else {
            viewHolder.tv_title.setVisibility(View.GONE);
        }

        Integer.parseInt(datalist.get(position).count2);
        // dz "1" marks a post the user already liked. It is mirrored into isChecked, which the
        // like tap reads to choose between unliking and liking.
        if(datalist.get(position).dz.equals("1")){
            viewHolder.img_star.setImageResource(R.drawable.icon_handed);
            datalist.get(position).setIsChecked(true);
        }else{
            viewHolder.img_star.setImageResource(R.drawable.icon_hand);
            datalist.get(position).setIsChecked(false);
        }

        final String type=datalist.get(position).type;
        // For example, a grade of 5 displays as "LV5".
        viewHolder.tv_grade.setText("LV"+datalist.get(position).grade);

        // Type "3" gets the artist badge background. An empty type leaves whatever background the
        // recycled row had.
        if (!StringUtils.isEmpty(type)){

            if (type.equals("3")){
                viewHolder.tv_grade.setBackground(context.getResources().getDrawable(R.drawable.artist_tag_bg));
            }else {
                viewHolder.tv_grade.setBackground(context.getResources().getDrawable(R.drawable.normal_tag_bg));
            }
        }


        // Opens the author's page with the post's user_id: the artist page for type "3", the
        // ordinary home page otherwise.
        viewHolder.img_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("3")){
                    Intent inent=new Intent(context, PersonalHomeActivity_3_0.class);
                    inent.putExtra("id",datalist.get(position).user_id);
                    context.startActivity(inent);
                }else {
                    Intent inent = new Intent(context, MyHomePageActivity.class);
                    inent.putExtra("id", datalist.get(position).user_id);
                    context.startActivity(inent);
                }
            }
        });

        // Toggles the like for logged-in users: an already-liked post is unliked, otherwise liked.
        // count2 must parse as an integer here, or NumberFormatException is thrown before the
        // request is sent.
        viewHolder.ll_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginPlatform() != null) {

                    if (datalist.get(position).isChecked()) {
                        holder.img_star.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click_star));
                        cancelStar(datalist.get(position).id, holder.img_star, holder.tv_star, Integer.parseInt(datalist.get(position).count2), position);
                    } else {
                        holder.img_star.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click_star));
                        clickStar(datalist.get(position).id, holder.img_star, holder.tv_star, Integer.parseInt(datalist.get(position).count2), position);
                    }
                } else {
                    Toasts.show(R.string.not_login);
                }
            }
        });
        // For example, three images show the nine-grid and hide the single view, while exactly one
        // image shows the single view.
        if (itemList == null || itemList.size() == 0) {
            viewHolder.ivMore.setVisibility(View.GONE);
            viewHolder.ivOne.setVisibility(View.GONE);
        } else if (itemList.size() == 1) {
            viewHolder.ivMore.setVisibility(View.GONE);
            viewHolder.ivOne.setVisibility(View.VISIBLE);
            handlerOneImage(viewHolder, itemList.get(0));

        } else {
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            viewHolder.ivOne.setVisibility(View.GONE);
            viewHolder.ivMore.setImagesData(itemList);
        }


        return convertView;
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        public NineGridlayout ivMore;
        public CustomImageView ivOne;

        private TextView tv_name, tv_content, tv_comment, tv_star, tv_day, tv_title,tv_grade,tv_tag,tv_delete;
        private CircleImageView img_face;
        private ImageView img_star,img_level;
        private Button btn_attention;
        private RelativeLayout rl_bootom;
        private LinearLayout ll_comment, ll_star;

    }


    /**
     * Sizes the single-image view as a square and starts loading its URL. The image's own width
     * and height do not affect the size.
     */
    private void handlerOneImage(final ArtCirCleContentAdapter.ViewHolder viewHolder, final Images images) {
        ScreenTools instance = ScreenTools.instance(context);
        // Usable width is the screen width less a 20dp margin. For example, with a 1080px screen
        // and dip2px(20) giving 60, the total is 1020 and each side becomes 510.
        int totalWidth = instance.getScreenWidth() - instance.dip2px(20);

        instance.dip2px(images.getWidth());
        instance.dip2px(images.getHeight());

        // A single image is always shown as a square of half the usable width
        ViewGroup.LayoutParams para = viewHolder.ivOne
                .getLayoutParams();
        para.height = totalWidth / 2;
        para.width = totalWidth / 2;
        viewHolder.ivOne.setLayoutParams(para);
        viewHolder.ivOne.setClickable(true);
        // Center-crop fills the square and trims whichever dimension overflows, so wide and tall
        // images both fit.
        viewHolder.ivOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.ivOne.setImageUrl(images.getUrl());
    }

    /**
     * 文章点赞
     */
    private void clickStar(final String id, final ImageView imageView, final TextView textview, final int star, final int position) {
        // Posts the current user and the post id to the like endpoint. An empty reply or a result
        // other than "1" changes nothing; a reply that is not JSON makes Gson throw inside the
        // callback.
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("com_id", id);

        PostRequest request = OkHttpUtils.post("Artist/love");
        request.params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    ResultsBean result = gson.fromJson(s, ResultsBean.class);
                    if (result.result.equals("1")) {
                        imageView.setImageResource(R.drawable.icon_handed);
                        // Records the like count plus one, for example 7 becomes 8.
                        temp_star = star + 1;
                        // The count shown comes from the server's reply, not from the local
                        // arithmetic.
                        textview.setText(result.count);
                        // Updating the item is what makes the next tap unlike instead of like, and
                        // keeps the state after the row is rebound.
                        datalist.get(position).setIsChecked(true);
                        datalist.get(position).dz = "1";
                    }
                }
            }
        });
    }


    /**
     * 取消文章点赞
     */
    private void cancelStar(final String id, final ImageView imageView, final TextView textview, final int star, final int position) {
        // Mirrors clickStar against the unlike endpoint. On result "1" it restores the plain icon,
        // clears dz and isChecked, and shows the server's count.
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("com_id", id);

        PostRequest request = OkHttpUtils.post("Artist/love_del");
        request.params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    ResultsBean result = gson.fromJson(s, ResultsBean.class);
                    if (result.result.equals("1")) {
                        imageView.setImageResource(R.drawable.icon_hand);
                        datalist.get(position).setIsChecked(false);
                        datalist.get(position).dz = "0";
                        temp_star = star - 1;
                        textview.setText(result.count + "");
                    }
                }
            }
        });
    }

    /**
     * 关注
     */
    public void doDealingInsert(final String user_id, final Button btn_attention) {
        // The parameter user_id is the post author's id sent as attention_id and shadows the
        // field. The follower is the logged-in user read from the application. The reply's message
        // is toasted on both success and failure.
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("attention_id", user_id);

        PostRequest request = OkHttpUtils.post("Dealing/insert");
        request.params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    ResultsBean result = gson.fromJson(s, ResultsBean.class);
                    if (result.result.equals("1")) {
                        btn_attention.setText("已关注");
                        btn_attention.setTextColor(context.getResources().getColor(R.color.tv_gray_bg));
                        // Every post by the same author is marked followed, so their rows show
                        // followed once rebound, not just the tapped one.
                        for (ArtCircleContentBean.ArtCircleContentBeans item : datalist) {
                            if (user_id != null && user_id.equals(item.user_id)) {
                                item.gz = "1";
                            }
                        }
                        Toasts.show(result.message);
                    } else {
                        Toasts.show(result.message);
                    }
                }
            }
        });
    }

    /**
     * 删除文章
     */
    private void deleteArticle(final String com_id, final int position) {
        // Deletes the post on the server, and on success removes the first entry whose id matches.
        // It matches by id rather than by the given position, because earlier removals may have
        // shifted positions since the row was bound.
        HttpParams params = new HttpParams();
        params.put("com_id", com_id);

        PostRequest request = OkHttpUtils.post("Artist/commu_del");
        request.params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    ResultsBean result = gson.fromJson(s, ResultsBean.class);
                    if (result.result.equals("1")) {
                        Toasts.show(result.msg);
                        for (int i = 0; i < datalist.size(); i++) {
                            if (com_id != null && com_id.equals(datalist.get(i).id)) {
                                datalist.remove(i);
                                break;
                            }
                        }
                        // Redraws the list so the removed post disappears and later rows move up.
                        notifyDataSetChanged();
                    } else {
                        Toasts.show(result.msg);
                    }
                }
            }
        });
    }

    /**
     * 删除帖子提示dialog
     */

    private void showDialog(final String com_id, final int position) {
        // Asks for confirmation before deleting. The positive button dismisses the dialog and then
        // starts the delete request, while the negative button only dismisses it.
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("确定删除帖子?删除后将无法恢复,请谨慎操作!");
        mMaterialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                deleteArticle(com_id, position);
            }
        });
        mMaterialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }
}
