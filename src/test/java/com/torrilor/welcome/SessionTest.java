/*
 * Runs the signed-in session through Robolectric activities: logging out from the settings screen,
 * sending the push client id to the server, and the update check that MainActivity makes when it
 * starts. Each test reads the inherited in-memory server tables and the MyApplication singleton,
 * and calls idleUntil to run the main looper until the background replies have landed.
 */
package com.torrilor.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.SettingActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.SQLUserInfoBean;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AccountSteps {

	@Test
	public void logOutFromSettingsClosesTheMainScreenAndAsksForLoginAgain() {
		passwordLogin();
		MainActivity main = openCentre();
		main.findViewById(R.id.ll_setting).performClick();
		SettingActivity setting = next(SettingActivity.class);
		setting.findViewById(R.id.btn_logout).performClick();
		// Cancelling the confirm dialog must leave the session as it was, so the user id stays
		// "1", the user that passwordLogin signs in as.
		tapInDialog("取消");
		assertEquals("1", MyApplication.getInstance().getUser_Id());

		setting.findViewById(R.id.btn_logout).performClick();
		// toastAfter captures the toast raised around the confirming tap, so a toast left over
		// from an earlier step cannot match.
		assertEquals("已退出登录", toastAfter(() -> tapInDialog("确定")));
		next(LoginActivity.class);
		// The main screen is finished after login opens, so the test polls for it instead of
		// asserting at once.
		idleUntil(main::isFinishing);
		assertTrue(setting.isFinishing());
		// Logging out clears both the in-memory user id and the user row kept in the local
		// database.
		assertNull(MyApplication.getInstance().getUser_Id());
		assertNull(DataSupport.findFirst(SQLUserInfoBean.class));

		// A new main screen with no session sends the "mine" tab to the login screen.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.findViewById(R.id.ll_mine).performClick();
		next(LoginActivity.class);
	}

	@Test
	public void theMainScreenRegistersThePushIdOfTheSignedInUser() {
		// The push id is set before the main screen starts, so the registration made during setup
		// carries it.
		MyApplication.getInstance().setGetuiCid("getui-cid-of-this-phone");
		passwordLogin();
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> server.table("push_cids").stream().anyMatch(
				c -> "1".equals(c.get("uid")) && "getui-cid-of-this-phone".equals(c.get("cid"))));
		Map<String, Object> row = server.table("push_cids").stream().filter(c -> "1".equals(c.get("uid"))).findFirst().get();
		assertEquals("1", row.get("types"));
	}

	@Test
	public void anOlderInstalledVersionIsOfferedTheServersApk() {
		Application app = RuntimeEnvironment.getApplication();
		// Forcing the installed versionCode to 0 makes any server version count as newer, so the
		// update dialog has to appear.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		Robolectric.buildActivity(MainActivity.class).setup();
		Map<String, Object> version = server.table("app_versions").get(0);
		assertTrue(dialogShows("更新日志"));
		assertTrue(dialogShows((String) version.get("message")));
		tapInDialog("确定");

		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		String id = MyApplication.getInstance().getApkId();
		assertNotNull(id);
		// The download id is kept as a string, so it is parsed back to a long to look up the
		// request that was enqueued.
		DownloadManager.Request request = shadowOf(downloads).getRequest(Long.parseLong(id));
		assertEquals(version.get("downPath"), shadowOf(request).getUri().toString());
		assertFalse(MyApplication.getInstance().isNewVersion);
	}

	@Test
	public void theSameVersionAsTheServersIsNotOfferedAnUpdate() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// When the installed version matches the server's, the test waits for isNewVersion to
		// become false and then accepts either no dialog at all or one that is not showing.
		idleUntil(() -> !MyApplication.getInstance().isNewVersion);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}
}
