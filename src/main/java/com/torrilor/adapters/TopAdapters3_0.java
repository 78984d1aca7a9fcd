/*
 * Shows artist rows from a list of TopBean_3_0.Toptj entries: counts, nickname, level icon,
 * avatar, tags in a flow layout, and a follow button. getView binds each row by position. The
 * follow button calls doDealingInsert, which posts the current user and the artist to the server.
 * When the reply reports success, that call sets the button text and marks every entry with the
 * same user_id as followed (gz "1"), so later binds and clicks see the new state. The list is
 * shared by getView, the click listeners and the network callback, and each of them reads it at
 * the moment it runs, not when the row was bound.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.view.flowlayout.FlowLayout;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.TopBean_3_0;
import com.torrilor.http.AsyncHttpClient;
import com.torrilor.http.JsonHttpResponseHandler;
import com.torrilor.http.RequestParams;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 艺术家列表的Adapter
 */
public class TopAdapters3_0 extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TopBean_3_0.Toptj> list;
    private Context context;
    /**
     * One client per adapter, reused for every follow request.
     */
    private AsyncHttpClient mAsyncHttpClient;


    public List<TopBean_3_0.Toptj> getList() {
        return list;
    }

    public void setList(List<TopBean_3_0.Toptj> list) {
        this.list = list;
    }

    /**
     * Holds the tags of the row bound most recently; every getView call overwrites it.
     */
    private List<String> list_tag;

    public TopAdapters3_0(Context context) {
        this.context = context;
        this.mAsyncHttpClient = new AsyncHttpClient();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_top_artist_3_0, null);
            mHolder.tv_fans = (TextView) convertView.findViewById(R.id.tv_fans_num);
            mHolder.tv_wz = (TextView) convertView.findViewById(R.id.tv_wz);
            mHolder.tv_ys = (TextView) convertView.findViewById(R.id.tv_yszp);
            mHolder.tv_zs = (TextView) convertView.findViewById(R.id.tv_zszp);
            mHolder.img_face = (ImageView) convertView.findViewById(R.id.img_face);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.img_level = (ImageView) convertView.findViewById(R.id.img_level);
            mHolder.btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
            mHolder.mTagFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.mFlowLayout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        list_tag =list.get(position).tag;
        int size=0;
        if (list_tag!=null){
            size = list_tag.size();
        }
        // A null tag list becomes an empty array, so the row's flow layout shows no tags.
        final String[] stringArray = list_tag != null ? list_tag.toArray(new String[size]) : new String[0];
        // A final copy of the holder, so the anonymous adapter and listener can capture it.
        final ViewHolder holder = mHolder;
        // A fresh TagAdapter on every bind replaces whatever tags a recycled row showed before.
        mHolder.mTagFlowLayout.setAdapter(new TagAdapter<String>(stringArray) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                // Inflating against the flow layout with attachToRoot false gives the tag view its
                // layout parameters but leaves adding it to the flow layout.
                TextView tv = (TextView) inflater.inflate(R.layout.item_top_tag_3_0, holder.mTagFlowLayout, false);
                // An empty tag keeps the text that the inflated layout already has.
                if (!StringUtils.isEmpty(tag))
                    tv.setText(tag);
                return tv;
            }
        });

        mHolder.tv_zs.setText(list.get(position).selling);
        mHolder.tv_wz.setText(list.get(position).article);
        mHolder.tv_ys.setText(list.get(position).selled);
        mHolder.tv_fans.setText(list.get(position).fansnum);
        mHolder.tv_name.setText(list.get(position).nickname);
        // Only "1" shows the followed label; any other value shows the follow label.
        final String gz = list.get(position).gz;
        if (gz.equals("1")) {
            mHolder.btn_attention.setText("已关注");
        } else {
            mHolder.btn_attention.setText("关注");
        }
        // The listener is replaced on each bind, so a recycled button acts on the row's current
        // position.
        mHolder.btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isLoging()) {
                    // gz is read again at click time: once a successful follow sets it to "1", a
                    // second click shows the "already followed" toast instead of posting again.
                    // Any value other than "0" takes that branch.
                    if ("0".equals(list.get(position).gz)) {
                        doDealingInsert(list.get(position).user_id, holder.btn_attention);
                    } else {
                        Toasts.show("已经关注过了~");
                    }

                } else {
                    Toasts.show("您还没有登录~");
                }
            }
        });
        // The level is parsed and passed to CommonUtils.user_lv only when it is non-empty;
        // otherwise the recycled level image is left as it was.
        String level = list.get(position).level;
        if (!StringUtils.isEmpty(level)) {
            CommonUtils.user_lv(Integer.parseInt(list.get(position).level), mHolder.img_level);
        }
        // CommonUtils.getHeadUrl builds the avatar address from head_photo before ImageLoader
        // loads it into the row.
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(list.get(position).head_photo), mHolder.img_face, ImageLoaderOptions.get_face_Options());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_wz, tv_fans, tv_ys, tv_zs, tv_name;
        private ImageView img_face, img_level;
        private Button btn_attention;
        private TagFlowLayout mTagFlowLayout;

    }

    /**
     * 确认关注
     */
    public void doDealingInsert(final String user_id, final Button btn_attention) {
        RequestParams params = new RequestParams();
        // The sender is the logged-in user from MyApplication; the artist being followed goes in
        // as attention_id.
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        params.put("attention_id", user_id);
        mAsyncHttpClient.post(context, "http://api.example/app.php/Dealing/insert", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println("---------------关注的URL=http://api.example/app.php/Dealing/insert");
                System.out.println("---------------关注服务器返回的数据是" + response);
                if (response != null) {
                    try {
                        String result = response.getString("result");
                        // A result of "1" marks success; the message toast below is shown for any
                        // reply that parses, success or not.
                        if ("1".equals(result)) {
                            btn_attention.setText("已关注");
                            // Every entry with this user_id is marked, so an artist listed twice
                            // is followed in both. Only the clicked button is relabelled at once;
                            // other rows change when they are bound again.
                            if (list != null) {
                                for (TopBean_3_0.Toptj item : list) {
                                    if (user_id != null && user_id.equals(item.user_id)) {
                                        item.gz = "1";
                                    }
                                }
                            }
                        }
                        Toasts.show(response.getString("message"));

                    } catch (JSONException e) {
                        // A reply missing "result" or "message" lands here and only prints the
                        // stack trace, leaving the button unchanged.
                        e.printStackTrace();
                    }
                }
            }

            // On failure only the superclass handler runs, so the button and the list stay as they
            // were.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
