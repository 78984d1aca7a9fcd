/*
 * Full-screen image viewer: a pager shows one fragment per URL from the intent's string list,
 * starting at the intent's index. A text indicator shows the current page and the total. It is set
 * once in initView and updated on every page change. The current index is written to the
 * saved-state bundle on save.
 */
package com.torrilor.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.activitys.child.ImageBroswerFragment;
import com.torrilor.app.BaseActivity;

import java.util.ArrayList;

/**
 * 图片查看
 */
public class ImageBrowserActivity extends BaseActivity {

    /**
     * Bundle key under which onSaveInstanceState stores the pager index.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Intent extra keys callers use: start index and the ArrayList of image URLs.
     */
    public static final String EXTRA_IMAGE_INDEX = "position";
    public static final String EXTRA_IMAGE_URLS = "arr_url";

    private ViewPager mViewpager;
    private TextView tv_number;
    private int pagerPostition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = getLayoutInflater().inflate(R.layout.activity_image_browser, null);
        setContentView(mView);

        // Start index; 0 when the extra is absent.
        pagerPostition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        initView();
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Indicator is 1-based: position 2 of 5 pages formats as 3 and 5.
                String text = getString(R.string.viewpager_indicator, position + 1, mViewpager.getAdapter().getCount());
                tv_number.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps to the saved index after recreation, else to the requested index; the listener is
        // already registered, so a non-zero jump also updates the indicator.
        if (savedInstanceState!=null){
            pagerPostition = savedInstanceState.getInt(STATE_POSITION);
            mViewpager.setCurrentItem(pagerPostition);
        }else{
            mViewpager.setCurrentItem(pagerPostition);
        }

    }

    private void initView(){
        mViewpager = (ViewPager) findViewById(R.id.mViepager);
        tv_number = (TextView) findViewById(R.id.tv_number);

        ArrayList<String> listStr = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(),listStr);
        mViewpager.setAdapter(adapter);

        // Always shows page 1 at first; a later setCurrentItem to another index corrects it
        // through onPageSelected.
        String text = getString(R.string.viewpager_indicator, 1, mViewpager.getAdapter().getCount());
        tv_number.setText(text);
    }



    /**
     * State adapter keeps only nearby pages alive, which suits long image lists.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm,ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A missing URL list gives zero pages instead of failing.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {

            final String url = fileList.get(position);
            return ImageBroswerFragment.newInstance(url);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mViewpager.getCurrentItem());
    }

}
