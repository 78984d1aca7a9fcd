/*
 * Tests the share panel opened from the right title-bar item of a work's detail screen: sharing to
 * an outside platform, the art-circle item that leads through ReleaseWorksActivity to a post row
 * on the server, and the login prompt shown to guests. The panel is the latest AlertDialog, and
 * its title reads "《work》——artist".
 */
package com.torrilor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.activitys.ReleaseWorksActivity;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.welcome.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends WorkScreens {

	/** Taps "share" on the detail screen of work 1 and returns the share panel. */
	private AlertDialog sharePanel() {
		// Asserting work 1's title each time shows the panel belongs to the work that was opened.
		AlertDialog panel = sharePanel(openWork("1").getActivity());
		assertEquals("《山居秋色》——陈墨", shadowOf(panel).getTitle().toString());
		return panel;
	}

	/** Taps "share" on the detail screen as it stands. */
	private static AlertDialog sharePanel(Activity screen) {
		BGATitlebar bar = screen.findViewById(R.id.mTitleBar);
		// Waits until the share item is shown before clicking it.
		idleUntil(() -> bar.getRightCtv().isShown());
		bar.getRightCtv().performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void shareAWorkToAPlatform() {
		// Item 1 shares to an outside platform; the expected outcome here is the failure toast,
		// while the panel's negative button reports a cancel.
		shadowOf(sharePanel()).clickOnItem(1);
		idleUntil(() -> "分享失败了~".equals(ShadowToast.getTextOfLatestToast()));

		sharePanel().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleUntil(() -> "分享取消了~".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareThePagedWorkIntoTheArtCircle() {
		logIn();
		Activity screen = openWork("1").getActivity();
		((ViewPager) screen.findViewById(R.id.mViewPager)).setCurrentItem(1); // swiped on to the maker's next work
		AlertDialog panel = sharePanel(screen);
		assertEquals("《江南雨巷》——陈墨", shadowOf(panel).getTitle().toString());
		shadowOf(panel).clickOnItem(0);
		// The one-element array lets the lambda keep the intent it polled, so the test can use it
		// after the wait.
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = nextScreen()) != null);
		assertEquals(ReleaseWorksActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("2", next[0].getStringExtra("temp"));
		assertEquals("2", next[0].getStringExtra("pro_id"));

		ReleaseWorksActivity release = open(ReleaseWorksActivity.class, next[0]);
		TextView name = release.findViewById(R.id.tv_name);
		idleUntil(() -> "江南雨巷".equals(name.getText().toString()));
		((EditText) release.findViewById(R.id.edit_title)).setText("秋天到了");
		((EditText) release.findViewById(R.id.et_content_message)).setText("推荐一幅好画");
		((BGATitlebar) release.findViewById(R.id.mTitleBar)).getRightCtv().performClick();
		// The right title item submits the post; the screen finishing marks the post as stored.
		idleUntil(release::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The post is stored for user "1" with state "2", id1 holding the shared work's id, and
		// the typed title and content.
		assertTrue(server.table("posts").stream().anyMatch(p -> "1".equals(p.get("user_id")) && "2".equals(p.get("state"))
				&& "2".equals(p.get("id1")) && "秋天到了".equals(p.get("title")) && "推荐一幅好画".equals(p.get("content"))));
	}

	@Test
	public void aGuestSharingIntoTheArtCircleIsAskedToLogIn() {
		shadowOf(sharePanel()).clickOnItem(0);
		// A guest choosing the art circle gets a confirm dialog; confirming opens login with
		// this_finish set to 1.
		tap(dialog("您没有登录,是否去登录?"), "确定");
		Intent login = nextScreen();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("this_finish", 0));
	}
}
