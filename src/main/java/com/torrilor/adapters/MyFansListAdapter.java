/*
 * Lists FansDataBean followers with an avatar, nickname, follower count and work count, plus a
 * follow icon. When the icon is tapped, getView stores the tapped view in clickedAttention and
 * calls addAttention. addAttention posts the row's id with the current user's id and parses the
 * reply with Gson into MessageBean. A result of "1" shows a success toast and marks the icon,
 * while other results and network failures show the failure toast.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.FansBean;
import com.torrilor.bean.FansDataBean;
import com.torrilor.bean.MessageBean;
import com.torrilor.http.AsyncHttpClient;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.views.CircleImageView;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyFansListAdapter extends BaseAdapter {
	private List<FansDataBean> list = new ArrayList<FansDataBean>();
	private List<FansBean> list1 = new ArrayList<FansBean>();
	private Context context;
	private LayoutInflater inflater;
	private AsyncHttpClient mAsyncHttpClient;
	private ImageView clickedAttention;

	public MyFansListAdapter(Context context) {
		this.context = context;
		this.inflater = inflater;
		this.inflater = LayoutInflater.from(context);
		// One client is shared by every follow request this adapter sends.
		mAsyncHttpClient = new AsyncHttpClient();
	}

	public List<FansDataBean> getList() {
		return list;
	}

	public void setList(List<FansDataBean> list) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fans_list_lv, null);
			mHolder.item_img_face = (CircleImageView) convertView.findViewById(R.id.item_img_face);
			mHolder.item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
			mHolder.item_tv_fans_number = (TextView) convertView.findViewById(R.id.item_tv_fans_number);
			mHolder.item_tv_wokrs = (TextView) convertView.findViewById(R.id.item_tv_works);
			mHolder.item_img_attention = (ImageView) convertView.findViewById(R.id.item_img_attention);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The follow icon is reset to its followed image and hidden on every bind, so a recycled
		// row does not carry over the previous row's icon.
		mHolder.item_img_attention.setImageResource(R.drawable.attention_ok);
		mHolder.item_img_attention.setVisibility(View.GONE);
		String head_url = list.get(position).getHead_photo();
		if (head_url != null && !"".equals(head_url)) {
			// A photo value that already starts with "http" is used as is, and any other non-empty
			// value is treated as a path on the avatar host.
			if (head_url.startsWith("http")) {
				ImageLoader.getInstance().displayImage(list.get(position).getHead_photo(), mHolder.item_img_face, ImageLoaderOptions.get_face_Options());
			} else {
				ImageLoader.getInstance().displayImage("http://face-host.example/" + list.get(position).getHead_photo(), mHolder.item_img_face, ImageLoaderOptions.get_face_Options());
			}

		} else {
			// A null URI still goes through the loader, so a recycled row's old avatar is replaced
			// by what the face options show for an empty URI.
			ImageLoader.getInstance().displayImage(null, mHolder.item_img_face, ImageLoaderOptions.get_face_Options());
		}
		mHolder.item_tv_name.setText(list.get(position).getNickname());
		// An empty count is shown as 0: "" becomes "0" plus the follower suffix, while "12"
		// becomes "12" plus the suffix, and the work count below uses the same rule.
		if (TextUtils.isEmpty(list.get(position).getFansnum())) {
			mHolder.item_tv_fans_number.setText("0" + "个粉丝");
		} else {
			mHolder.item_tv_fans_number.setText(list.get(position).getFansnum() + "个粉丝");
		}
		if (TextUtils.isEmpty(list.get(position).getZpnum())) {
			mHolder.item_tv_wokrs.setText("0" + "件作品");
		} else {
			mHolder.item_tv_wokrs.setText(list.get(position).getZpnum() + "件作品");
		}

		mHolder.item_img_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped view is stored before the request starts so that addAttention can
				// capture it.
				clickedAttention = (ImageView) v;
				addAttention(position, list.get(position).getId(), MyApplication.getInstance().getUser_Id());
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		private CircleImageView item_img_face;
		private TextView item_tv_name, item_tv_fans_number, item_tv_wokrs;
		public ImageView item_img_attention;
	}

	/** 关注 */
	private void addAttention(final int position, final String uid, final String mid) {
		// Copied into a final local so the callback updates the icon tapped for this request, even
		// if another tap replaces clickedAttention before the reply arrives.
		final ImageView attentionView = clickedAttention;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("mid", mid);
		mAsyncHttpClient.post(context, "http://192.168.1.199:3306/app.php/My/attention", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toasts.show(R.string.attention_add_fail);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("---------------关注的URL=http://192.168.1.199:3306/app.php/My/attention");
				System.out.println("---------------关注参数，uid=" + uid + ",mid=" + mid);
				System.out.println("---------------服务器返回的数据是111111111" + responseString);
				// An empty or null reply shows no toast and leaves the icon unchanged.
				if (!TextUtils.isEmpty(responseString)) {
					Gson mGson = new Gson();
					MessageBean bean = mGson.fromJson(responseString, MessageBean.class);
					String judge = bean.getResult();
					// The server signals success with the string "1", and comparing from the
					// literal side avoids a NullPointerException when the result is null.
					if ("1".equals(judge)) {
						Toasts.show(R.string.attention_add);
						if (attentionView != null) {
							attentionView.setBackgroundResource(R.drawable.attention_ok);
						}
					} else {
						Toasts.show(R.string.attention_add_fail);
					}
				}
			}
		});

	}
}
