/*
 * Opens the full-screen image browser on three urls, starting at index 1, and checks the pager
 * position and the counter. It waits until the middle picture has loaded, moves to the last page,
 * and taps the loaded picture to close the browser.
 */
package com.torrilor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torrilor.R;
import com.torrilor.activitys.ImageBrowserActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest extends MineBase {

	@Test
	public void browsePicturesFullScreenAndTapToClose() {
		ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://images.example/works/1.jpg",
				"http://images.example/works/2.jpg", "http://images.example/works/3.jpg"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
				.putExtra(ImageBrowserActivity.EXTRA_IMAGE_INDEX, 1).putStringArrayListExtra(ImageBrowserActivity.EXTRA_IMAGE_URLS, urls);
		ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
		ViewPager pager = browser.findViewById(R.id.mViepager);
		assertEquals(1, pager.getCurrentItem());
		// The counter shows index plus one over the total, so index 1 of 3 reads "2/3".
		assertEquals("2/3", text(browser, R.id.tv_number));

		View page = idleUntilPageLoaded(browser, urls.get(1));
		pager.setCurrentItem(2);
		assertEquals("3/3", text(browser, R.id.tv_number));
		// The page loaded earlier is still held after the move, and tapping its photo finishes the
		// browser.
		page.findViewById(R.id.mPhotoView).performClick();
		assertTrue(browser.isFinishing());
	}

	/** The page of the url, once its picture has arrived (shown, the loading circle gone). */
	private static View idleUntilPageLoaded(ImageBrowserActivity browser, String url) {
		// A one-element array lets the lambda hand back the found page, since it cannot assign a
		// local variable.
		View[] page = new View[1];
		idleUntil(() -> {
			for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
				// A page counts as loaded only when it shows a drawable and its progress bar is
				// gone.
				if (url.equals(f.getArguments().getString("url")) && f.getView() != null
						&& ((ImageView) f.getView().findViewById(R.id.mPhotoView)).getDrawable() != null
						&& f.getView().findViewById(R.id.mProgressBar).getVisibility() == View.GONE) {
					page[0] = f.getView();
					return true;
				}
			}
			return false;
		});
		return page[0];
	}
}
