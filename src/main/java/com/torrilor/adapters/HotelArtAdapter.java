/*
 * Paging grid adapter listing authors, each row showing an avatar, name, HTML-rendered profile
 * text, level and identity tag. Data comes in through setList and is read by position in getView,
 * while getItem and getItemId carry no data.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.HotelArtBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginggridview.PagingBaseAdapter;

import java.util.List;

public class HotelArtAdapter extends PagingBaseAdapter<List<HotelArtBean.HotelArt>> {

    private List<HotelArtBean.HotelArt> list;
    private LayoutInflater inflater;
    private Context context;

    public HotelArtAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<HotelArtBean.HotelArt> getList() {
        return list;
    }

    public void setList(List<HotelArtBean.HotelArt> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A list that has not been set gives zero rows.
        return list != null ? list.size() : 0;
    }

    /**
     * Always returns null, so callers must go through getList for row data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the grid passes a recycled row, the holder stored in its tag is reused; only a new
        // row is inflated and has its views looked up.
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_hotel_art, null);
            mHolder.img = (ImageView) convertView.findViewById(R.id.img_face);
            mHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            mHolder.tv_profile=(TextView)convertView.findViewById(R.id.tv_profile);
            mHolder.tv_grade=(TextView)convertView.findViewById(R.id.tv_grade);
            mHolder.tv_tag=(TextView)convertView.findViewById(R.id.tv_tag);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tv_name.setText(list.get(position).author);

        if (!StringUtils.isEmpty(list.get(position).profile)){
            // The profile is parsed as HTML so its markup renders as styled text. An empty profile
            // clears the view, which keeps a reused row from showing old text.
            mHolder.tv_profile.setText(Html.fromHtml(list.get(position).profile));
        }else {
            mHolder.tv_profile.setText("");
        }

        int grade=list.get(position).grade;

        mHolder.tv_grade.setText("LV"+grade);
        if (!StringUtils.isEmpty(list.get(position).identity+"")){
            // Only identity 1 shows the tag; every other value hides it.
            if (list.get(position).identity==1){
                mHolder.tv_tag.setVisibility(View.VISIBLE);
            }else {
                mHolder.tv_tag.setVisibility(View.GONE);
            }
        }else {
            mHolder.tv_tag.setVisibility(View.GONE);
        }
        // The avatar URL comes from CommonUtils.getHeadUrl and is loaded asynchronously.
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list.get(position).head_photo), mHolder.img, ImageLoaderOptions.getOptions());
        return convertView;
    }

    class ViewHolder {
        private ImageView img;
        private TextView tv_name,tv_profile,tv_grade,tv_tag;
    }
}
