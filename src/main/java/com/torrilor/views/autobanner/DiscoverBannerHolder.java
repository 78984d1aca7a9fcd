/*
 * Builds one banner page for a DisCoverForFirstBean20: createView inflates the image-and-caption
 * layout and stores its views in fields, and UpdateUI then fills them for one position. UpdateUI
 * depends on createView having run first on the same instance. The caption, image path, link and
 * user id all come from the bean's lbt at that position. Tapping the image opens a web page or a
 * personal home screen.
 */
package com.torrilor.views.autobanner;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.activitys.WebViewActivity;
import com.torrilor.bean.DisCoverForFirstBean20;
import com.torrilor.utils.StringUtils;

public class DiscoverBannerHolder implements CBPageAdapter.Holder<DisCoverForFirstBean20>{
    private ImageView img;
    private LayoutInflater inflater;

    private RelativeLayout layout;
    private TextView tv;

    @Override
    public View createView(Context context) {
        inflater = LayoutInflater.from(context);
        layout = (RelativeLayout) inflater.inflate(R.layout.layout_banner_img_text_3_0, null);
        img = (ImageView) layout.findViewById(R.id.img);
        tv=(TextView)layout.findViewById(R.id.tv_name);
        return layout;
    }
    @Override
    public void UpdateUI(final Context context, final int position, final DisCoverForFirstBean20 data) {
        // The content, url, img and attention_id entries of lbt are read by the same position, so
        // each needs an entry there.
        tv.setText(data.getLbt().content.get(position));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url=data.lbt.url.get(position).toString();
                // With url "#" nothing happens, and any other non-empty url opens WebViewActivity
                // with extra "url". An empty url opens PersonalHomeActivity_3_0 with that
                // position's attention_id as extra "id".
                if (!StringUtils.isEmpty(url)){
                    if (!url.equals("#")){
                        Intent intent = new Intent();
                        intent.putExtra("url",url);
                        intent.setClass(context,WebViewActivity.class);
                        // The new-task flag is needed because context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("id",data.lbt.attention_id.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(context, PersonalHomeActivity_3_0.class);
                    context.startActivity(intent);
                }

            }
        });
        // The stored path is joined to a fixed host prefix, shown over a placeholder and
        // disk-cached in both source and transformed forms.
        Glide.with(context).load ( "http://images.example/"+ data.getLbt().img.get(position)).placeholder(R.drawable.place_holder_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
    }
}
