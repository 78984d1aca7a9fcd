/*
 * Grid of locally picked images plus an add tile, backed by a list of file paths. Row views are
 * cached per position in viewMap instead of being recycled. showDialog asks the user to confirm
 * deleting a path, then the grid is redrawn.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.image.utils.ImageLoaderOptions;

import java.util.HashMap;
import java.util.LinkedList;

import me.drakeet.materialdialog.MaterialDialog;

public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private LinkedList<String> imgArray_url;
	/**
	 * Views keyed by position. Each position's view is inflated once and returned again on later
	 * getView calls.
	 */
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	public LinkedList<String> getImgArray_url() {
		return imgArray_url;
	}
	public void setImgArray_url(LinkedList<String> imgArray_url) {
		this.imgArray_url = imgArray_url;
	}
	public ImageGridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Adds one extra cell for the add tile until 9 paths exist, e.g. 3 paths give 4 cells. At
		// 9 paths the grid holds exactly 9 images.
		return imgArray_url.size()!=9?imgArray_url.size()+1:9;
	}

	@Override
	public Object getItem(int position) {
		return imgArray_url.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		mViewHolder mHolder;
		View convertView1;

		if (viewMap.containsKey(position) && viewMap.get(position) != null) {
			convertView1 = viewMap.get(position);
			mHolder = (mViewHolder) convertView1.getTag();

		} else {
			mHolder = new mViewHolder();
			convertView1 =inflater.inflate(R.layout.item_img, null);

			mHolder.img=(ImageView)convertView1.findViewById(R.id.img);
			convertView1.setTag(mHolder);
			viewMap.put(position,convertView1);
		}

		if (parent.getChildCount() == position) {
			if (position == imgArray_url.size()) {
				mHolder.img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_works));
				if (position==9){
					mHolder.img.setVisibility(View.GONE);
				}
			} else {
				mHolder.img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://"+imgArray_url.get(position), mHolder.img,ImageLoaderOptions.getOptions());

			}
		}

		return convertView1;
	}


	class mViewHolder {

		private ImageView img;
	}

	public void showDialog(final int position){

		final MaterialDialog dialog=new MaterialDialog(context);
		dialog.setMessage("确定删除?");
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Removes the path by index, then notifyDataSetChanged redraws the grid with its
				// new count.
				imgArray_url.remove(position);
				notifyDataSetChanged();

			}
		});
		dialog.show();
	}

}
