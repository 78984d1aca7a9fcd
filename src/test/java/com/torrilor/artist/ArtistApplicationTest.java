/*
 * Drives the artist application from the personal centre, fills in the form and its three
 * sub-screens, and then checks the rows held in the server's tables. Each sub-screen is started
 * for a result. child builds it from the peeked request, the test works the sub-screen, and
 * handBack consumes that same request and delivers the sub-screen's result to the form, so child
 * must come before handBack for the same click. Picture pickers are answered by pick with paths
 * under the app's cache directory. The last test changes user 4's seeded rows and puts the saved
 * rows back in a finally block.
 */
package com.torrilor.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.ArtistActivity;
import com.torrilor.activitys.ArtistAddressActivity;
import com.torrilor.activitys.child.artistchild.IdentityActivity;
import com.torrilor.activitys.child.artistchild.WorksActivity;
import com.torrilor.views.titlebar.BGATitlebar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Applying to become an artist: the form, its checks, the ID card and portfolio uploads, the submission. */
@RunWith(RobolectricTestRunner.class)
public class ArtistApplicationTest extends ArtistSteps {

	/** Opens a form screen that the application starts for a result, and hands the result back to it. */
	static <T extends Activity> T child(Activity from, Class<T> screen) {
		// Peeks rather than takes the request, so it stays queued for handBack to consume once the
		// sub-screen is done.
		return Robolectric.buildActivity(screen, shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
	}

	static void handBack(Activity from, Activity child) {
		// Takes the same request that child peeked; receiveResult needs its intent to route the
		// result to the form.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// Waits for the sub-screen to call finish, because its result code and intent are final
		// only then.
		idleUntil(child::isFinishing);
		shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The user picks pictures in the picker that the screen opened. */
	static void pick(Activity screen, String... names) throws IOException {
		// Consumes the picker request that the screen's last click started; without such a click
		// there is nothing queued to answer.
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		ArrayList<String> paths = new ArrayList<>();
		for (String name : names) {
			// Each name becomes a file in the cache directory, so the returned paths point at
			// files that exist.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
			}
			paths.add(f.getPath());
		}
		// The answer carries the paths as a string list under select_result, in the order the
		// names were given.
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void applicationWithIdCardAndWorksIsSubmitted() throws IOException {
		// Phone 13800000007 belongs to the user whose rows are later read with uid 7.
		signInAs("13800000007");
		// The permission is granted before any screen opens, so it already holds when the ID and
		// works screens pick pictures.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity main = openCentre();
		main.findViewById(R.id.rl_artist).performClick();
		ArtistActivity form = next(ArtistActivity.class);
		// The form shows the signed-in phone masked, keeping the first three and last four digits,
		// so 13800000007 reads 138****0007.
		assertEquals("138****0007", text(form, R.id.et_phone));

		form.findViewById(R.id.ll_profile).performClick();
		ArtistAddressActivity profile = child(form, ArtistAddressActivity.class);
		type(profile, R.id.et_content, "自学水彩五年。");
		((BGATitlebar) profile.findViewById(R.id.mTitleBar)).getRightCtv().performClick();
		// The profile text typed here is what the server later stores as experience.
		handBack(form, profile);

		form.findViewById(R.id.ll_id).performClick();
		IdentityActivity id = child(form, IdentityActivity.class);
		id.findViewById(R.id.img_id_z).performClick();
		// Front and back are picked separately, each after its own image click, because pick
		// answers only the request started last.
		pick(id, "front.jpg");
		id.findViewById(R.id.img_id_f).performClick();
		pick(id, "back.jpg");
		((BGATitlebar) id.findViewById(R.id.mTitleBar)).getRightCtv().performClick();
		handBack(form, id);
		// The ID part is marked as uploaded only after the identity screen's result has come back
		// to the form.
		assertEquals("已上传", text(form, R.id.tv_id));

		form.findViewById(R.id.ll_works).performClick();
		WorksActivity works = child(form, WorksActivity.class);
		AdapterView<?> grid = works.findViewById(R.id.mGridview);
		// A click on position 0 of the empty grid starts the picker for the works.
		grid.performItemClick(null, 0, 0);
		pick(works, "w1.jpg", "w2.jpg", "w3.jpg");
		// Clicking the picture at position 2 opens a confirmation dialog, and its confirm button
		// removes that picture.
		grid.performItemClick(null, 2, 0);
		tap(dialog().getWindow().getDecorView(), "确定");
		// The grid still counts 3 items after the removal, while the submission below carries 2
		// images.
		assertEquals(3, grid.getAdapter().getCount());
		((BGATitlebar) works.findViewById(R.id.mTitleBar)).getRightCtv().performClick();
		handBack(form, works);
		assertEquals("已上传", text(form, R.id.tv_works));

		type(form, R.id.et_name, "周小满");
		((RadioButton) form.findViewById(R.id.rb_woman)).setChecked(true);
		// An 18-character ID ending in X, which the form accepts as the last character.
		type(form, R.id.et_id, "33020019900101002X");
		type(form, R.id.et_email, "xiaoman@mail.example");
		type(form, R.id.et_wechat, "xiaoman_wx");
		form.findViewById(R.id.ll_date).performClick();
		((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		form.findViewById(R.id.ll_education).performClick();
		View education = dialog().getWindow().getDecorView();
		((RadioButton) education.findViewById(R.id.rb_bk)).setChecked(true);
		// Choosing rb_bk is sent later as education 3.
		tap(education, "确定");
		assertEquals("本科", text(form, R.id.tv_education));
		((CheckBox) form.findViewById(R.id.mCheckBox)).setChecked(true);
		form.findViewById(R.id.btn_sure).performClick();
		// Submitting first opens a confirmation dialog; the success toast comes only after its
		// confirm button and the server's answer.
		assertEquals("提交成功,请等待审核", toastAfter(() -> tap(dialog().getWindow().getDecorView(), "确定")));
		// After a successful submission the form closes itself.
		assertTrue(form.isFinishing());

		// The application row is looked up by the signed-in user's uid.
		Map<String, Object> sent = row("join_applications", "uid", "7");
		assertEquals("1", sent.get("state"));
		// The woman radio button is sent as gender 2.
		assertEquals("2", sent.get("gender"));
		assertEquals("13800000007", sent.get("phone"));
		assertEquals("自学水彩五年。", sent.get("experience"));
		assertNotNull(sent.get("before_id"));
		assertEquals(text(form, R.id.tv_date), sent.get("date"));
		assertEquals("3", sent.get("education"));
		// Two work pictures remain after the removal, and they are sent as a comma-separated list.
		assertEquals(2, ((String) sent.get("images")).split(",").length);
		// Four uploads are expected: the front and back of the ID plus the two remaining works.
		assertEquals(4, count("uploads", "uid", "7"));
		// A fresh centre reads the application's new state from the server.
		MainActivity centre = openCentre();
		assertEquals("(审核中)", text(centre, R.id.tv_is_art_state));
		// While the application is under review, the centre entry shows a toast instead of opening
		// the form.
		assertEquals("审核中,请耐心等候", toastAfter(() -> centre.findViewById(R.id.rl_artist).performClick()));
	}

	@Test
	public void formChecksEachFieldInTurn() {
		signIn();
		openCentre().findViewById(R.id.rl_artist).performClick();
		ArtistActivity form = next(ArtistActivity.class);
		// Each submit shows the toast of the first field that is still wrong, so the fields are
		// filled in form order.
		Runnable submit = () -> form.findViewById(R.id.btn_sure).performClick();

		assertEquals("姓名不能为空", toastAfter(submit));
		type(form, R.id.et_name, "林小北");
		assertEquals("请选择性别", toastAfter(submit));
		((RadioButton) form.findViewById(R.id.rb_man)).setChecked(true);
		// Sixteen digits are refused as an ID; the 18-digit value below passes.
		type(form, R.id.et_id, "3302001990010100");
		assertEquals("身份证格式不正确", toastAfter(submit));
		type(form, R.id.et_id, "330200199001010011");
		// An address without a dot in its domain is refused.
		type(form, R.id.et_email, "xiaobei@mail");
		assertEquals("邮箱格式不正确", toastAfter(submit));
		type(form, R.id.et_email, "xiaobei@mail.example");
		assertEquals("为了方便和您的沟通,请填写微信号", toastAfter(submit));
		type(form, R.id.et_wechat, "xiaobei");
		assertEquals("请填写个人简介", toastAfter(submit));
		// No application row exists for uid 1, so failed checks send nothing.
		assertEquals(null, row("join_applications", "uid", "1"));
	}

	@Test
	public void rejectedApplicationOpensPrefilledWithTheReason() {
		signInAs("13800000004");
		MainActivity centre = openCentre();
		// User 4's earlier application was rejected, and the centre shows this next to the entry.
		assertEquals("(审核未通过,请重新填写)", text(centre, R.id.tv_is_art_state));
		centre.findViewById(R.id.rl_artist).performClick();
		ArtistActivity form = next(ArtistActivity.class);
		// The rejected application loads after the form opens; waiting on the name field ensures
		// the prefilled values are present.
		idleUntil(() -> text(form, R.id.et_name).length() > 0);

		assertEquals("王小二", text(form, R.id.et_name));
		assertTrue(((RadioButton) form.findViewById(R.id.rb_man)).isChecked());
		assertEquals("本科", text(form, R.id.tv_education));
		// tv_because shows the rejection reason stored with the application.
		assertEquals("作品图片不清晰,请重新上传", text(form, R.id.tv_because));
		assertEquals(Arrays.asList("已上传", "已上传"), Arrays.asList(text(form, R.id.tv_id), text(form, R.id.tv_works)));
	}

	@Test
	public void rejectedApplicationIsSentAgainWithTheProfileItShows() {
		// Both tables are read before the test, because resubmitting changes user 4's data on the
		// server.
		List<Map<String, Object>> users = server.table("users"), applications = server.table("join_applications");
		try {
			signInAs("13800000004");
			openCentre().findViewById(R.id.rl_artist).performClick();
			ArtistActivity form = next(ArtistActivity.class);
			// Waits until the profile text is loaded, since the resubmission then sends it as
			// experience.
			idleUntil(() -> text(form, R.id.tv_content).length() > 0);
			// Only the ID is retyped and the agreement box ticked; all other fields come
			// prefilled.
			type(form, R.id.et_id, "330200199001010011");
			((CheckBox) form.findViewById(R.id.mCheckBox)).setChecked(true);
			// The toast count taken before submitting lets the next assert show that no validation
			// toast appeared, with the latest toast text as its message.
			int toasts = ShadowToast.shownToastCount();
			form.findViewById(R.id.btn_sure).performClick();
			assertEquals(ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
			assertEquals("提交成功,请等待审核", toastAfter(() -> tap(dialog().getWindow().getDecorView(), "确定")));
			// The experience and education sent are the prefilled values, not ones typed in this
			// test.
			assertEquals("自学油画三年。", row("join_applications", "uid", "4").get("experience"));
			assertEquals("3", row("join_applications", "uid", "4").get("education"));
		} finally {
			// Each saved row replaces the row with its id, first in users and then in
			// join_applications, whatever the asserts did.
			for (Map<String, Object> u : users) {
				server.remove("users", "id", (String) u.get("id"));
				server.add("users", u);
			}
			for (Map<String, Object> a : applications) {
				server.remove("join_applications", "id", (String) a.get("id"));
				server.add("join_applications", a);
			}
		}
	}
}
