/*
 * Robolectric tests of the work detail screen, built on the WorkScreens helpers. openWork starts
 * WorksDetailsActivity_2_0 with a work id and waits until the matching WorksDetailsFragment_4_0
 * shows a name. The tests then read its views, tap or drag them, and check the intent that
 * nextScreen takes from Robolectric's queue of started activities. The expected texts depend on
 * the work rows behind ids 1, 3, 4 and 7.
 */
package com.torrilor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrilor.R;
import com.torrilor.activitys.ImageBrowserActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.fragment.WorksDetailsFragment_4_0;
import com.torrilor.widget.VerticalSlide;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorksDetailsTest extends WorkScreens {

	@Test
	public void viewAWorkAndItsPictures() {
		WorksDetailsFragment_4_0 work = openWork("1");

		assertEquals("山居秋色", text(work, R.id.tv_p_name));
		assertEquals("1200.00", text(work, R.id.tv_price));
		assertEquals("布面油画", text(work, R.id.tv_material));
		assertEquals("陈墨", text(work, R.id.tv_nickname));
		assertEquals("积分抵10.0%", text(work, R.id.tv_integral));
		assertEquals(View.GONE, view(work, R.id.tv_buyed_name).getVisibility());

		ViewPager banner = (ViewPager) ((ViewGroup) view(work, R.id.mFlashView)).getChildAt(0);
		banner.getChildAt(0).performClick();
		// nextScreen only reads the recorded intent and does not start the browser, so it is
		// started afterwards with open, using the same intent.
		Intent browse = nextScreen();
		assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(Arrays.asList("works/1.jpg", "works/1_2.jpg"), browse.getStringArrayListExtra("arr_url"));

		ImageBrowserActivity browser = open(ImageBrowserActivity.class, browse);
		View progress = browser.findViewById(R.id.mProgressBar);
		// The toast is checked only after the progress bar is hidden, so a failed image load has
		// already had its chance to show the failure text.
		idleUntil(() -> progress.getVisibility() == View.GONE);
		assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.image_load_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void slideUpShowsTheDetailPictures() {
		WorksDetailsFragment_4_0 work = openWork("4");
		View scroll = view(work, R.id.mScrollView);
		// A large y is clamped to the bottom, so the drag below starts from the end of the first
		// page.
		scroll.scrollTo(0, 100000);
		VerticalSlide slide = view(work, R.id.mVerticalSlide);
		long t = SystemClock.uptimeMillis();
		// DOWN at y=300, MOVEs at 280, 240 … 40 (t+20 to t+260 ms), UP at 40 at t+300: a 260-pixel
		// upward drag.
		slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int y = 280; y >= 40; y -= 40) {
			slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 40, 0));

		ListView pictures = view(work, R.id.mVerticalListView);
		assertEquals(1, pictures.getAdapter().getCount());
		// A null view is passed, so this fires the list's item listener for row 0 directly.
		pictures.performItemClick(null, 0, 0);
		Intent browse = nextScreen();
		assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(Collections.singletonList("works/4_detail.jpg"), browse.getStringArrayListExtra("arr_url"));
	}

	@Test
	public void soldAndWrongWorks() {
		WorksDetailsFragment_4_0 sold = openWork("3");
		assertEquals("已售", text(sold, R.id.tv_price));
		assertEquals("已被林小北购买", text(sold, R.id.tv_buyed_name));
		assertEquals(View.GONE, view(sold, R.id.ll_bootom).getVisibility());

		// openWork would wait for a filled name, so id 7 is opened directly and the screen is
		// expected to close after its error dialog is confirmed.
		WorksDetailsActivity_2_0 screen = open(WorksDetailsActivity_2_0.class, new Intent().putExtra("id", "7").putExtra("name", ""));
		tap(dialog("此作品信息有误"), "确定");
		assertTrue(screen.isFinishing());
	}
}
