/*
 * Backs an editing list for composing a post: one row per picked image, loaded from a local file
 * path, plus a trailing text row hinted as the body, up to six rows in total. setList must supply
 * the images before the list is drawn. updataView refreshes one on-screen row's image in place.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.bean.ReleaseContentBean;
import com.torrilor.image.utils.ImageLoaderOptions;

import java.util.List;

/**
 * 发表内容
 */
public class ReleaseContentAdapter extends BaseAdapter {

	private Context context;
	private List<ReleaseContentBean> list;
	private LayoutInflater inflater;

	public ReleaseContentAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<ReleaseContentBean> getList() {
		return list;
	}

	public void setList(List<ReleaseContentBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Adds one slot for the body row unless there are exactly six images: 3 images give 4
		// rows, and 6 images give 6 rows with no body row.
		return list.size() != 6 ? list.size() + 1 : 6;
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
			convertView = inflater.inflate(R.layout.item_release_content, null);
			mHolder.img = (ImageView) convertView.findViewById(R.id.img);
			mHolder.et = (EditText) convertView.findViewById(R.id.et_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (position < getCount()) {
			// The row one past the last image is the body row, which only gets a hint and loads no
			// image.
			if (position == list.size()) {
				mHolder.et.setHint("正文");
			} else {
				// Image urls are local paths, so they are prefixed with the file scheme for the
				// loader.
				ImageLoader.getInstance().displayImage("file://" + list.get(position).getUrl(), mHolder.img, ImageLoaderOptions.get_gushi_Options());
			}
		}
		return convertView;
	}

	/**
	 * Only a row currently on screen is updated, because a row outside the visible range has no
	 * child view and is left to getView.
	 */
	public void updataView(int posi, ListView listView, ReleaseContentBean releaseContentBean) {
		int visibleFirstPosi = listView.getFirstVisiblePosition();
		int visibleLastPosi = listView.getLastVisiblePosition();

		if( posi >= visibleFirstPosi && posi <= visibleLastPosi) {
			// child views are indexed relative to the first visible position
			View view = listView.getChildAt(posi - visibleFirstPosi);

			// The child's tag is the ViewHolder set in getView, so its image view is reached
			// without another lookup.
			ViewHolder holder = (ViewHolder) view.getTag();
			String url = releaseContentBean.getUrl();
			ImageLoader.getInstance().displayImage("file://" + url, holder.img, ImageLoaderOptions.get_gushi_Options());
		}
	}

	class ViewHolder {
		private ImageView img;
		private EditText et;
		private EditText et_describetion;
	}

}
