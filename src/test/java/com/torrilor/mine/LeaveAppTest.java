/*
 * Tests the back key on the main screen. On the home tab, the first back shows a toast and the
 * second moves the task to the back. From another tab, the first back returns home without a toast
 * and the second only shows the toast. A third back that comes more than about two seconds later
 * counts as a first press again.
 */
package com.torrilor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.torrilor.MainActivity;
import com.torrilor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveAppTest extends MineBase {

	private static void back(MainActivity main) {
		// Both the down and the up event are sent, as a real key press would send them.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceOnTheHomeTabLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		back(main);
		assertEquals("再按一次返回退出", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		back(main);
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void backFromAnotherTabGoesHomeAndTheSecondBackMustComeSoon() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_category).performClick();
		back(main);
		// Coming home from another tab shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		back(main);
		assertEquals(1, ShadowToast.shownToastCount());
		// Waits 2.1 s of real time, so the next back comes too late to leave and only shows a
		// second toast.
		Thread.sleep(2100);
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}
}
