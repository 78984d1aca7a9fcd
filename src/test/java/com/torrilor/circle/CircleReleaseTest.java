/*
 * Drives the diary release screen end to end and then checks what reached the test server. One
 * test opens the release screen from the circle tab's floating button and fills in a title and
 * text. It adds two generated PNG pictures through the picker's result, captions each one and
 * publishes. It then checks the toast, the jump to the author's home page, and the stored post,
 * its images and the uploaded bytes. The other test checks that an empty diary is refused and that
 * leaving with unsent text asks first.
 */
package com.torrilor.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torrilor.AppStartTest;
import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.MyHomePageActivity;
import com.torrilor.activitys.ReleaseActivity;
import com.torrilor.views.richtext.RichTextEditor;
import com.torrilor.views.titlebar.BGATitlebar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics makes Bitmap creation and compression produce real image bytes, which the
 * recorded sizes and the JPEG header check rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleReleaseTest extends AppTest {

	@Test
	public void writeADiaryWithTwoCaptionedPictures() throws Exception {
		signIn();
		MainActivity main = Circle.openTab();
		Circle.page(main, 1).findViewById(R.id.fab).performClick();
		// Robolectric records the launch instead of starting it, so the release screen is built
		// from this very intent and keeps its extras.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ReleaseActivity.class.getName(), next.getComponent().getClassName());
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, next).setup().get();

		((EditText) release.findViewById(R.id.edit_title)).setText("雨后写生");
		List<EditText> fields = fields(release);
		fields.get(0).setText("雨停了,湖面很亮。");
		fields.get(0).setSelection(fields.get(0).length()); // the cursor stays after what was typed
		release.findViewById(R.id.img_select).performClick();
		// The picker launch is read only after the permissions are answered.
		AppStartTest.allowPermissions(release);
		ShadowActivity.IntentForResult picker = shadowOf(release).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<>();
		chosen.add(picture(release, "lake.png", 800, 600));
		chosen.add(picture(release, "tea.png", 400, 300));
		// Hands back the two file paths under EXTRA_RESULT, as the picker itself returns them.
		shadowOf(release).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, chosen));
		// The editor adds a text box below each picture, so the list is read again: one main box
		// plus two pictures gives 3.
		fields = fields(release);
		assertEquals(3, fields.size());
		fields.get(1).setText("湖边的柳树");
		fields.get(2).setText("灯下的茶");

		((BGATitlebar) release.findViewById(R.id.mTitleBar)).getRightCtv().performClick();
		// Publishing ends by finishing the screen, so the checks below wait for that.
		idleUntil(release::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		Intent home = shadowOf(release).getNextStartedActivity();
		assertEquals(MyHomePageActivity.class.getName(), home.getComponent().getClassName());
		// The home page opened is the signed-in user's, the same id the stored post carries below.
		assertEquals("1", home.getStringExtra("id"));

		// Scans the whole table and keeps the last post with this title, so a post left by an
		// earlier run does not stop the match.
		Map<String, Object> post = null;
		for (Map<String, Object> p : server.table("posts")) {
			post = "雨后写生".equals(p.get("title")) ? p : post;
		}
		assertNotNull(post);
		assertEquals("1", post.get("user_id"));
		assertEquals("雨停了,湖面很亮。", post.get("content"));
		List<?> images = (List<?>) post.get("images");
		assertEquals(2, images.size());
		Map<?, ?> image = (Map<?, ?>) images.get(0);
		assertEquals("湖边的柳树", image.get("expl")); // each picture keeps its own caption
		// The stored size is that of the picture as picked, 800 by 600, so it is read before any
		// compression.
		assertEquals("800x600", image.get("width") + "x" + image.get("height"));
		assertEquals("灯下的茶", ((Map<?, ?>) images.get(1)).get("expl"));
		// Finds the upload whose path is the first image's url, to inspect the bytes actually
		// sent.
		byte[] sent = server.table("uploads").stream().filter(u -> image.get("url").equals(u.get("path")))
				.map(u -> (byte[]) u.get("data")).findFirst().get();
		// A JPEG starts with the bytes FF D8, while the picture was written as PNG, so this shows
		// that the app re-encoded it before sending.
		assertTrue("compressed to a JPEG", (sent[0] & 0xff) == 0xff && (sent[1] & 0xff) == 0xd8);
	}

	@Test
	public void emptyDiaryIsNotSentAndLeavingAsksFirst() {
		signIn();
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
		BGATitlebar bar = release.findViewById(R.id.mTitleBar);
		// With both title and text empty, publishing goes no further than the toast.
		bar.getRightCtv().performClick();
		assertEquals("标题内容不能都为空", ShadowToast.getTextOfLatestToast());

		((EditText) release.findViewById(R.id.edit_title)).setText("草稿");
		// The typed title makes the back button ask first: "取消" keeps the screen open and "确定"
		// closes it.
		Circle.clickText(bar, "返回");
		Circle.answerDialog("您编辑的内容还没有发布,是否退出?", "取消");
		assertTrue(!release.isFinishing());
		Circle.clickText(bar, "返回");
		Circle.answerDialog("您编辑的内容还没有发布,是否退出?", "确定");
		assertTrue(release.isFinishing());
	}

	/** The editor's text fields: the main text, then the one below each picture. */
	private static List<EditText> fields(ReleaseActivity release) {
		RichTextEditor editor = release.findViewById(R.id.et_content_message);
		// The editor's first child holds the text boxes and pictures in order.
		ViewGroup all = (ViewGroup) editor.getChildAt(0);
		List<EditText> out = new ArrayList<>();
		for (int i = 0; i < all.getChildCount(); i++) {
			View child = all.getChildAt(i);
			// Only text boxes are kept, so picture views between them are skipped and the indexes
			// follow the captions.
			if (child instanceof EditText) {
				out.add((EditText) child);
			}
		}
		return out;
	}

	/** A picture on the device, as the picker hands it back. */
	private static String picture(Activity activity, String name, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(90, 140, 200));
		// The file goes into the activity's external cache directory, and its absolute path stands
		// in for a picture the user chose.
		File file = new File(activity.getExternalCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect on the bytes written.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}
}
