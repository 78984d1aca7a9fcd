/*
 * Lists the accounts the user follows, one row each with face, nickname, fan and work counts, a
 * level badge and an optional tag, and lets the user unfollow from a row. Rows are bound from the
 * list held in the adapter. Tapping a row's follow icon opens a confirmation dialog, and its OK
 * button posts the unfollow request. A success reply removes the matching entry from that same
 * list and redraws. The caller fills the list through setList before rows are drawn, and getCount
 * reports zero while it is null.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.FansBean;
import com.torrilor.bean.FansJson;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CircleImageView;
import com.torrilor.views.paginggridview.PagingBaseAdapter;
import com.torrilor.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * 关注适配器
 * 
 * 
 */
@SuppressWarnings("rawtypes")
public class AttentionAdapter extends PagingBaseAdapter<FansJson> {


	private LayoutInflater inflater;
	private Context context;
	private List<FansBean> list1 = new ArrayList<FansBean>();
	/**
	 * Backing rows. setList only swaps the reference, so the caller and the adapter share one list
	 * object and removals made in cancelAttention show up in the caller's list too.
	 */
	private List<FansJson> list = new ArrayList<>();


	public AttentionAdapter(Context context) {
		this.context = context;
		LayoutInflater inflater = this.inflater;
		this.inflater = LayoutInflater.from(context);
	}

	public List<FansJson> getList() {
		return list;
	}

	public void setList(List<FansJson> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row arrives with its holder already attached. Every field below is therefore set
	 * on each call, in both branches of each check, or the row would keep the previous account's
	 * values.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;// 条目布局文件中元素控件条目复用

		if (convertView == null) {

			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fans_list_lv, null);
			mHolder.item_img_face = (CircleImageView) convertView.findViewById(R.id.item_img_face);
			mHolder.item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
			mHolder.item_tv_fans_number = (TextView) convertView.findViewById(R.id.item_tv_fans_number);
			mHolder.item_tv_wokrs = (TextView) convertView.findViewById(R.id.item_tv_works);
			mHolder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			mHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			mHolder.item_img_attention = (ImageView) convertView.findViewById(R.id.item_img_attention);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The icon is set on every bind so a recycled row cannot show another image.
		mHolder.item_img_attention.setImageResource(R.drawable.attention_x);
		String head_url=list.get(position).getHead_photo();
		// Values starting with "http" load as they are. Other non-empty values are treated as
		// relative paths and joined to a fixed image host. Null or empty falls to the last branch,
		// which still hands the value to the loader so the face options decide what the view shows
		// instead of the recycled face.
		if (head_url != null && !"".equals(head_url)) {
			if (head_url.startsWith("http")) {
				ImageLoader.getInstance().displayImage(list.get(position).getHead_photo(), mHolder.item_img_face,
						ImageLoaderOptions.get_face_Options());
			}else{
				ImageLoader.getInstance().displayImage("http://images.example/"+list.get(position).getHead_photo(), mHolder.item_img_face,
						ImageLoaderOptions.get_face_Options());
			}

		} else {
			ImageLoader.getInstance().displayImage(head_url, mHolder.item_img_face,
					ImageLoaderOptions.get_face_Options());
		}
		
		mHolder.item_tv_name.setText(list.get(position).getNickname());

        // Empty or null counts show "0". Otherwise the raw string gets the unit, so "12" becomes
        // "12个粉丝". The works count below follows the same rule.
        if(TextUtils.isEmpty(list.get(position).getFansnum())){
            mHolder.item_tv_fans_number.setText("0个粉丝");
        }else{
            mHolder.item_tv_fans_number
                    .setText(list.get(position).getFansnum() + "个粉丝");
        }

        if(TextUtils.isEmpty(list.get(position).getZpnum())){
            mHolder.item_tv_wokrs.setText("0件作品");
        }else{
            mHolder.item_tv_wokrs
                    .setText(list.get(position).getZpnum() + "件作品");
        }

		final String type = list.get(position).getType();
		final int grade = list.get(position).grade;
		// The badge reads "LV" plus the level, so grade 5 shows "LV5". Type "3" picks the artist
		// background and any other type picks the normal one.
		mHolder.tv_grade.setText("LV"+grade);
		if (type.equals("3")) {
			mHolder.tv_grade.setBackground(context.getResources().getDrawable(R.drawable.artist_tag_bg));
		}else {
			mHolder.tv_grade.setBackground(context.getResources().getDrawable(R.drawable.normal_tag_bg));
		}
		
		// The tag is visible only when identity is 1. Every other case hides it, so a recycled row
		// does not keep a visible tag.
		if (!StringUtils.isEmpty(""+list.get(position).identity)) {// 相当于null和空串
			if (list.get(position).identity == 1) {
				mHolder.tv_tag.setVisibility(View.VISIBLE);
			}else {
				mHolder.tv_tag.setVisibility(View.GONE);
			}
		}else {
			mHolder.tv_tag.setVisibility(View.GONE);
		}
		
		mHolder.item_img_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The row's id is sent as the account to unfollow, and the logged-in user's id is
				// sent as the follower.
				showDialog(position, list.get(position).getId(),
						MyApplication.getInstance().getUser_Id());
			}
		});

		return convertView;
	}

	class ViewHolder {
		private CircleImageView item_img_face;
		private TextView item_tv_name;
		private TextView item_tv_fans_number;
		private TextView item_tv_wokrs;
		private ImageView item_img_attention;
		private TextView tv_grade;
		private TextView tv_tag;
	}

	/**
	 * 取消关注
	 * */
	private void cancelAttention(final int position,final String attention_id, String user_id) {
		// Posts to "Dealing/delete" with the followed account as attention_id and the current user
		// as user_id. The list is left untouched until the reply arrives.
		HttpParams params = new HttpParams();
		params.put("attention_id", attention_id);
		params.put("user_id", user_id);
		PostRequest request = OkHttpUtils.post("Dealing/delete");
		request.params(params).execute(new StringCallback() {

			@Override
			public void onResponse(boolean isFromCache, String s,
								   Request request, @Nullable Response response) {
				// An empty reply is ignored with no message. Otherwise result "1" counts as
				// success, and any other value shows the failure toast.
				if (!StringUtils.isEmpty(s)) {
					ResultsBean mBean = new Gson().fromJson(s,
							ResultsBean.class);
					if (mBean.result.equals("1")) {
						Toasts.show(R.string.attention_cancel);
						// The entry is found by id rather than by the clicked position, so the
						// removal hits the right entry even if the list changed while the request
						// was pending. Only the first match is removed, and notifyDataSetChanged
						// then redraws the rows.
						for (int i = 0; i < list.size(); i++) {
							if (TextUtils.equals(attention_id, list.get(i).getId())) {
								list.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
					} else {
						Toasts.show(R.string.attention_cancel_fail);
					}
				}
			}
		});
	}

	/**
	 * 弹出提示框
	 * */
	private void showDialog(final int position, final String attention_id, final String user_id) {

		// OK dismisses the dialog and then sends the unfollow, while Cancel only dismisses it. No
		// request goes out without confirmation.
		final MaterialDialog dialog = new MaterialDialog(context);
		dialog.setTitle(R.string.prompt);
		dialog.setMessage("取消关注?");
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				cancelAttention(position,attention_id, user_id);
			}
		});
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
