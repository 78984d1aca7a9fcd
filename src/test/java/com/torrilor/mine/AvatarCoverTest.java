/*
 * Tests changing the avatar and the cover, from the picture picker through the cut screen to the
 * upload. Before each test a 640x480 picture is put in the gallery and storage writing is granted.
 * After each test, user 1's cover is reset on the server, so no test sees another's cover. Each
 * test follows its chain of screens with next, picks the picture and saves the cut. It then reads
 * the newest upload and checks that it is recorded on the user.
 */
package com.torrilor.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.PersonalInfomationActivity;
import com.torrilor.activitys.child.ImageCutActivity;
import com.torrilor.activitys.child.ReplaceCoverAvtivity;

import java.io.IOException;
import java.util.Map;


import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics lets the uploaded bytes be decoded to their real width and height.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarCoverTest extends MineBase {

	@Before
	public void galleryAndStorage() throws IOException {
		gallery(picture("beach.png", 640, 480));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void defaultCover() throws IOException {
		post("UserInfoModify/reset_cover", "user_id", "1");
	}

	@Test
	public void changeAvatar() throws IOException {
		signIn();
		Fragment centre = openCentre();
		centre.getView().findViewById(R.id.rl_info).performClick();
		PersonalInfomationActivity info = next(centre.getActivity(), PersonalInfomationActivity.class);
		info.findViewById(R.id.rl_head).performClick();
		// The picker launch is only peeked, so next can still build the picker from it, and its
		// intent is kept for handing the result back.
		ShadowActivity.IntentForResult asked = shadowOf(info).peekNextStartedActivityForResult();
		MultiImageSelectorActivity picker = pick(next(info, MultiImageSelectorActivity.class));
		// Hands the picker's result code and intent back to the info screen, as returning from the
		// picker would.
		shadowOf(info).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		upload(next(info, ImageCutActivity.class));
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> upload = lastUpload();
		assertEquals("head_photo", upload.get("field"));
		byte[] data = (byte[]) upload.get("data");
		// The avatar comes out 400 by 400 from the 640 by 480 source.
		Bitmap head = BitmapFactory.decodeByteArray(data, 0, data.length);
		assertEquals(400, head.getWidth());
		assertEquals(400, head.getHeight());
		assertEquals(upload.get("path"), user("1").get("head_photo"));
	}

	@Test
	public void changeCoverFromTheGallery() {
		signIn();
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyHomePageActivity.class).putExtra("id", "1").putExtra("temp", "1");
		MyHomePageActivity page = Robolectric.buildActivity(MyHomePageActivity.class, mine).setup().get();
		page.findViewById(R.id.rl_profile).performClick();
		((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更换封面").getParent()).performClick();
		ReplaceCoverAvtivity cover = next(page, ReplaceCoverAvtivity.class);
		cover.findViewById(R.id.ll_photo).performClick();
		// For the cover, the cut screen is launched from the picker itself rather than from the
		// result handed back to the first screen.
		MultiImageSelectorActivity picker = pick(next(cover, MultiImageSelectorActivity.class));

		upload(next(picker, ImageCutActivity.class));
		assertEquals("封面修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> upload = lastUpload();
		assertEquals("cover", upload.get("field"));
		assertEquals(upload.get("path"), user("1").get("cover"));
	}

	/** Saves the cut picture with the title bar's right-hand button and waits for the upload. */
	private static void upload(ImageCutActivity cut) {
		titleRight(cut);
		idleUntil(cut::isFinishing);
	}

	/**
	 * The newest upload is the last row. With no uploads, get(-1) throws.
	 */
	private static Map<String, Object> lastUpload() {
		java.util.List<Map<String, Object>> uploads = server.table("uploads");
		return uploads.get(uploads.size() - 1);
	}
}
