// Stands in for the image picker library (me.nereo.multi_image_selector), not served by any registry here:
// lists the device's images (MediaStore) in a grid, single or multiple choice, optionally with a camera
// cell first, and returns the chosen file paths under EXTRA_RESULT ("select_result"). The app's fork takes an int
// extra "cover": with 1 the chosen picture is a profile cover and goes on to the app's ImageCutActivity (extras
// "path", "cover") to be cut and uploaded.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrilor.R;
import com.torrilor.activitys.child.ImageCutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.utils.FileUtils;
import me.nereo.multi_image_selector.view.OptimizeGridView;

public class MultiImageSelectorActivity extends Activity {

    /** int extra: MODE_SINGLE (0) returns the first image tapped, MODE_MULTI (1) lets several be checked. */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** boolean extra, default true: the first cell takes a picture with the camera. */
    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** ArrayList<String> extra: paths checked when the picker opens (multi mode). */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /** ArrayList<String> of the chosen paths in the result. */
    public static final String EXTRA_RESULT = "select_result";
    /** int extra of the app's fork: 1 = the chosen picture is a cover, handed on to ImageCutActivity. */
    private static final String EXTRA_COVER = "cover";

    private static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    /**
     * The limit is fixed at 9 in this stub, whereas the library's picker reads it from an int
     * extra, max_select_count, which defaults to 9.
     */
    private static final int MAX_COUNT = 9;
    private static final int REQUEST_CAMERA = 100;
    private static final String STATE_TMP_FILE = "tmp_file";

    private int mMode;
    private int mCover;
    private boolean mShowCamera;
    private final ArrayList<String> mResultList = new ArrayList<>();
    private final List<String> mImages = new ArrayList<>();
    private File mTmpFile;

    private Button mCommit;
    private TextView mEmpty;
    private OptimizeGridView mGrid;
    private ImageAdapter mAdapter;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> mCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);

        Intent intent = getIntent();
        mMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mCover = intent.getIntExtra(EXTRA_COVER, 0);
        if (mMode == MODE_MULTI) {
            ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
            if (defaults != null) {
                mResultList.addAll(defaults);
            }
        }
        if (savedInstanceState != null && savedInstanceState.getString(STATE_TMP_FILE) != null) {
            mTmpFile = new File(savedInstanceState.getString(STATE_TMP_FILE));
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mCommit = (Button) findViewById(R.id.btn_commit);
        mCommit.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mResultList.isEmpty()) {
                    finishWithResult();
                }
            }
        });
        updateCommit();

        mEmpty = (TextView) findViewById(R.id.tv_empty);
        mGrid = (OptimizeGridView) findViewById(R.id.mGridView);
        mAdapter = new ImageAdapter();
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    openCamera();
                } else {
                    onImageClick(mAdapter.getItem(position));
                }
            }
        });
        loadImages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            outState.putString(STATE_TMP_FILE, mTmpFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExecutor.shutdownNow();
    }

    /** Reads the paths of the device's images, newest first, off the main thread. */
    private void loadImages() {
        // This stub shows every image in one grid, unlike the library's picker, which also groups
        // images by folder and lets the user switch between folders.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    try {
                        int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(column);
                            if (path != null && new File(path).exists()) {
                                paths.add(path);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImages.clear();
                        mImages.addAll(paths);
                        mAdapter.notifyDataSetChanged();
                        mEmpty.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    private void onImageClick(String path) {
        if (mMode == MODE_SINGLE) {
            mResultList.clear();
            mResultList.add(path);
            finishWithResult();
            return;
        }
        if (mResultList.contains(path)) {
            mResultList.remove(path);
        } else if (mResultList.size() >= MAX_COUNT) {
            Toast.makeText(this, R.string.picture_amount_limit, Toast.LENGTH_SHORT).show();
            return;
        } else {
            mResultList.add(path);
        }
        updateCommit();
        mAdapter.notifyDataSetChanged();
    }

    private void updateCommit() {
        if (mMode != MODE_MULTI) {
            return;
        }
        mCommit.setEnabled(!mResultList.isEmpty());
        mCommit.setText(mResultList.isEmpty() ? getString(R.string.picture_done)
                : getString(R.string.picture_done_count, getString(R.string.picture_done),
                mResultList.size(), MAX_COUNT));
    }

    private void openCamera() {
        if (mMode == MODE_MULTI && mResultList.size() >= MAX_COUNT) {
            Toast.makeText(this, R.string.picture_amount_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.picture_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        mTmpFile = FileUtils.createTmpFile(this);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || mTmpFile == null) {
            return;
        }
        if (resultCode == RESULT_OK && mTmpFile.exists()) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTmpFile)));
            if (mMode == MODE_SINGLE) {
                mResultList.clear();
            }
            mResultList.add(mTmpFile.getAbsolutePath());
            finishWithResult();
        } else if (mTmpFile.exists()) {
            mTmpFile.delete();
        }
        mTmpFile = null;
    }

    private void finishWithResult() {
        if (mCover == 1) {
            Intent cut = new Intent(this, ImageCutActivity.class);
            cut.putExtra(EXTRA_COVER, 1);
            cut.putStringArrayListExtra("path", new ArrayList<>(mResultList));
            startActivity(cut);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(mResultList));
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;

        @Override
        public int getCount() {
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            return mShowCamera ? (position == 0 ? null : mImages.get(position - 1)) : mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mShowCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(MultiImageSelectorActivity.this);
            int type = getItemViewType(position);
            if (convertView == null) {
                convertView = inflater.inflate(type == TYPE_CAMERA ? R.layout.image_selector_camera_item
                        : R.layout.image_selector_image_item, parent, false);
            }
            int size = mGrid.getColumnWidth();
            if (size > 0) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            if (type == TYPE_CAMERA) {
                return convertView;
            }
            String path = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.img_picture);
            ImageView check = (ImageView) convertView.findViewById(R.id.img_check);
            View mask = convertView.findViewById(R.id.view_mask);
            boolean selected = mResultList.contains(path);
            if (mMode == MODE_MULTI) {
                check.setVisibility(View.VISIBLE);
                check.setImageResource(selected ? android.R.drawable.checkbox_on_background
                        : android.R.drawable.checkbox_off_background);
                mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                check.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            }
            showThumbnail(image, path, size > 0 ? size : 200);
            return convertView;
        }
    }

    /** Shows a scaled-down copy of the image file, decoded off the main thread and cached. */
    private void showThumbnail(final ImageView view, final String path, final int size) {
        view.setTag(path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    return;
                }
                mCache.put(path, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
