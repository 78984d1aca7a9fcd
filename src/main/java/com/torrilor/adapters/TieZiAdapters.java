/*
 * Binds a list of EditData entries to rows that each show an image read from a file path plus an
 * editable text field, for composing a post. getView reuses rows through a ViewHolder stored in
 * the view tag, and for each position it decodes the entry's image scaled against the screen
 * width. It then hands the bitmap and the path to the row's DataImageView. getCount returns 0
 * while no list has been set, so no rows are built until setList is called.
 */
package com.torrilor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrilor.R;
import com.torrilor.bean.EditData;
import com.torrilor.tools.ScreenTools;
import com.torrilor.views.richtext.DataImageView;

import java.util.List;

/**
 * 发表帖子时的图文编辑器Adapter
 */
public class TieZiAdapters extends BaseAdapter {
    private LayoutInflater inflater;
    private List<EditData> list;
    private Context context;

    public TieZiAdapters(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<EditData> getList() {
        return list;
    }

    public void setList(List<EditData> list) {
        this.list = list;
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
            convertView = inflater.inflate(R.layout.layout_tiezi_item, null);
            mHolder = new ViewHolder();
            mHolder.img = (DataImageView) convertView.findViewById(R.id.img);
            mHolder.et_content = (EditText) convertView.findViewById(R.id.edit_content);
            mHolder.img_close = (ImageView) convertView.findViewById(R.id.img_close);
            // The tag keeps the holder with the row, so recycled rows skip the findViewById
            // lookups.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The image is decoded again on every bind, including recycled rows, on the calling
        // thread.
        insertImage(list.get(position).imagePath, mHolder.img);
        mHolder.et_content.setText(list.get(position).inputStrChild);
        mHolder.img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * 根据imagePath插入图片
     */
    public void insertImage(final String imagePath, DataImageView imageview) {
        // The screen width from ScreenTools is the target width the image is scaled against.
        Bitmap bmp = getScaledBitmap(imagePath, ScreenTools.instance(context).getScreenWidth());
        insertImage(bmp, imagePath, imageview);
    }

    /**
     * The same bitmap is both displayed and stored on the view, together with the source path, so
     * the view carries the file path of what it shows.
     */
    private void insertImage(Bitmap bitmap, final String imagePath, final DataImageView imageView) {
        imageView.setImageBitmap(bitmap);
        imageView.setBitmap(bitmap);
        imageView.setAbsolutePath(imagePath);
    }

    /**
     * 调整图片大小
     */
    private Bitmap getScaledBitmap(String filePath, int screenWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth without allocating pixels, so large files can be
        // measured cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        if (options.outWidth > screenWidth) {
            // Example: a 2500-wide image on a 1080-wide screen gives 2500 / 1080 = 2, plus 1, so a
            // sample size of 3 is requested. A width equal to the screen width keeps 1, because
            // the test is strict.
            sampleSize = (options.outWidth / screenWidth) + 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Second decode of the same file, now reading pixels at the chosen sample size.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Caches the three child views of one inflated row.
     */
    class ViewHolder {
        private DataImageView img;
        private EditText et_content;
        private ImageView img_close;
    }
}
