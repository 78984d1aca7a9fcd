/*
 * Tests the settings screen reached from the personal centre. It covers feedback validation and
 * sending (checked against the server's feedback table), the about screen's version check and
 * hotline copy, and the share buttons. openSettings signs in and opens a new centre for every
 * test.
 */
package com.torrilor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.torrilor.R;
import com.torrilor.activitys.AboutUsActivity;
import com.torrilor.activitys.SettingActivity;
import com.torrilor.activitys.ShareActivity;
import com.torrilor.activitys.child.FeedBackActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MineBase {

	private SettingActivity openSettings() {
		signIn();
		Fragment centre = openCentre();
		Activity main = centre.getActivity();
		centre.getView().findViewById(R.id.ll_setting).performClick();
		// The start is read from the main activity, because the centre fragment lives there.
		return next(main, SettingActivity.class);
	}

	@Test
	public void sendFeedback() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rl_feedback).performClick();
		FeedBackActivity feedback = next(settings, FeedBackActivity.class);
		titleRight(feedback);
		// Sending with empty content is refused with a toast.
		assertEquals("请您填写反馈意见", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.edit_content)).setText("希望能按价格筛选作品");
		((EditText) feedback.findViewById(R.id.edit_qq)).setText("10001");
		titleRight(feedback);
		idleUntil(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> rows = server.table("feedback");
		// The newest feedback is the last row of the table and must carry user 1's id and both
		// fields.
		Map<String, Object> sent = rows.get(rows.size() - 1);
		assertEquals("1", sent.get("user_id"));
		assertEquals("希望能按价格筛选作品", sent.get("content"));
		assertEquals("10001", sent.get("qq"));
	}

	@Test
	public void aboutUsChecksTheVersionAndCopiesTheHotline() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rl_about).performClick();
		AboutUsActivity about = next(settings, AboutUsActivity.class);
		about.findViewById(R.id.tv_check).performClick();
		// The version-check result arrives as a toast, so the test waits for its text.
		idleUntil(() -> "当前版本已经是最新版本了~".equals(ShadowToast.getTextOfLatestToast()));

		about.findViewById(R.id.tv_kefu).performClick();
		// Confirming the dialog puts the hotline number on the clipboard.
		dialogButton("确定");
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("400-000-000", clipboard.getText().toString());
		assertEquals("复制成功~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareTheAppFromSettings() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rl_share).performClick();
		ShareActivity share = next(settings, ShareActivity.class);
		share.findViewById(R.id.layout_share_wechat).performClick();
		share.findViewById(R.id.layout_share_qq).performClick();
		// Neither share tap closes the share screen.
		assertFalse(share.isFinishing());
	}
}
