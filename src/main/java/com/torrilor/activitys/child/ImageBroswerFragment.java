/*
 * One page of an image viewer. It shows the image for the url argument in a zoomable PhotoView,
 * loaded through Universal Image Loader, with a spinner while it loads and a toast if loading
 * fails. A tap on the image finishes the host activity. The url is read in onCreate, the views are
 * bound in onCreateView, and loading starts in onActivityCreated, by which time the views exist.
 */
package com.torrilor.activitys.child;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torrilor.R;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.CommonUtils;
import com.torrilor.views.photoview.PhotoView;
import com.torrilor.widget.Toasts;

/**
 * 图片查看（ImageBrowserActivity）里的一页：一张可缩放的大图，点一下关闭查看
 */
public class ImageBroswerFragment extends Fragment {

    private String url;
    private PhotoView mPhotoView;
    private ProgressBar mProgressBar;

    /**
     * The url goes into arguments rather than a constructor, so a fragment the system recreates
     * keeps the same url.
     */
    public static Fragment newInstance(String url) {
        ImageBroswerFragment fragment = new ImageBroswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without arguments.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_broswer, container, false);
        mPhotoView = (PhotoView) view.findViewById(R.id.mPhotoView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked because the fragment may already be detached when the click arrives.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The url is passed through CommonUtils.getHeadUrl before it is loaded.
        ImageLoader.getInstance().displayImage(CommonUtils.getHeadUrl(url), mPhotoView, ImageLoaderOptions.getOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mProgressBar.setVisibility(View.GONE);
                // The toast appears only while the fragment is attached, so a load that fails
                // after leaving the screen stays silent.
                if (isAdded()) {
                    Toasts.show(R.string.image_load_failed);
                }
            }
        });
    }
}
