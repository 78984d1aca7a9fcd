/*
 * Renders a timeline of sold works. Each row states the work name, the buyer's nickname and, when
 * present, the buyer's province, along with the sale date, the deal price, the buyer's avatar and
 * the work's picture. A year header appears on the first row rendered for each year, tracked in a
 * year-to-position map that setList clears. Tapping the avatar opens a profile screen chosen by
 * the record's type.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.bean.TimeLine.TimeLineBean;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.DateUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.paginggridview.PagingBaseAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimeLineAdapter extends PagingBaseAdapter<TimeLineBean> {
    private Context context;
    private LayoutInflater inflater;
    private List<TimeLineBean> list;
    /**
     * Maps a formatted year to the position, stored as a string, of the row that first showed that
     * year's header; LinkedHashMap keeps insertion order.
     */
    private Map<String,String>map=new LinkedHashMap<>();
    public TimeLineAdapter(Context context) {
        this.context = context;
        inflater=LayoutInflater.from(context);
    }

    public List<TimeLineBean> getList() {
        return list;
    }

    public void setList(List<TimeLineBean> list) {
        this.list = list;
        // Clearing lets year headers be reassigned for the new list, while rows appended to the
        // same list object keep the existing claims.
        map.clear();
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if(convertView==null){
            mHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_time_line,null);
            mHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            mHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            mHolder.img=(ImageView)convertView.findViewById(R.id.img);
            mHolder.img_face=(CircleImageView)convertView.findViewById(R.id.img_face);
            mHolder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
            mHolder.tv_year=(TextView)convertView.findViewById(R.id.tv_year);
            convertView.setTag(mHolder);
        }else {
            mHolder=(ViewHolder) convertView.getTag();
        }
        // The province clause is added only when StringUtils.isEmpty reports the province as
        // non-empty.
        if (!StringUtils.isEmpty(list.get(position).province)) {
            mHolder.tv_title.setText("作品《" + list.get(position).name + "》被 " + list.get(position).province + " 买家 "+list.get(position).nickname+" 购买。");
        } else {
            mHolder.tv_title.setText("作品《" + list.get(position).name + "》被买家 "+list.get(position).nickname+" 购买。");
        }
        mHolder.tv_time.setText(
                DateUtils.formatStringDateMonth(list.get(position).created));
        mHolder.tv_price.setText("成交价格" + list.get(position).price + "元");
        // is_year runs on every bind, so the year claim in map is made the first time any row of
        // that year is shown.
        if (is_year(position)) {
            mHolder.tv_year.setVisibility(View.VISIBLE);
            mHolder.tv_year.setText(DateUtils.formatStringDateYear(list.get(position).created));
        } else {
            mHolder.tv_year.setVisibility(View.GONE);
        }
        mHolder.img_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bean at tap time. type must be non-null: "3" opens
                // PersonalHomeActivity_3_0 and anything else opens MyHomePageActivity, both with
                // user_id as the id extra.
                if(list.get(position).type.equals("3")){
                    Intent intent =new Intent();
                    intent.setClass(context, PersonalHomeActivity_3_0.class);
                    intent.putExtra("id", list.get(position).user_id);
                    context.startActivity(intent);
                }else {
                    Intent intent =new Intent();
                    intent.setClass(context, MyHomePageActivity.class);
                    intent.putExtra("id", list.get(position).user_id);
                    context.startActivity(intent);
                }
            }
        });
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list.get(position).head_photo),mHolder.img_face,ImageLoaderOptions.get_face_Options());
        // pic_s always gets the host prefix, and DiskCacheStrategy.SOURCE keeps the downloaded
        // original on disk rather than resized copies.
        Glide.with(context).load("http://art-host.example/"+list.get(position).pic_s)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mHolder.img);
        return convertView;
    }

    class ViewHolder{
        private TextView tv_time;
        private TextView tv_title;
        private CircleImageView img_face;
        private ImageView img;
        private TextView tv_price;
        private TextView tv_year;
    }
    // The year header is shown only at the first position seen for each year
    private boolean is_year(int position) {
        boolean flag=false;
        // Example: rows 0 and 1 are from one year and row 2 from the year before, bound in order.
        // Row 0 stores its year with "0" and gets a header, row 1 finds "0", not "1", and gets
        // none, and row 2 adds a new key and gets one. Rebinding row 0 later matches "0" again, so
        // the header stays in place. The claiming position is the first one bound, not necessarily
        // the lowest.
        if(map.containsKey(DateUtils.formatStringDateYear(list.get(position).created))){
            String s = map.get(DateUtils.formatStringDateYear(list.get(position).created));
            if(s.equals(""+position)){
                flag=true;
            }else{
                flag=false;
            }
        }else{
            flag=true;
            map.put(DateUtils.formatStringDateYear(list.get(position).created),""+position);
        }
        return  flag;
    }

}
