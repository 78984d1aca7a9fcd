/*
 * Tests editing user 1's profile: nickname, gender and province/city/region. Each test checks both
 * the screen and the server's users row. The row is read before each test, and nickname, gender
 * and address are posted back from it afterwards so edits do not leak between tests. openProfile
 * reaches the info screen through the personal centre and waits for the nickname to appear.
 * Results of child screens are passed back by hand with receiveResult.
 */
package com.torrilor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.torrilor.R;
import com.torrilor.activitys.PersonalInfomationActivity;
import com.torrilor.activitys.child.personalinfo.CityActivity;
import com.torrilor.activitys.child.personalinfo.ProfileActivity;
import com.torrilor.activitys.child.personalinfo.ProvinceActivity;
import com.torrilor.activitys.child.personalinfo.RegionActivity;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MineBase {

	/**
	 * User 1's row as read before the test; putBack restores from it and tests compare against it.
	 */
	private Map<String, Object> before;

	@Before
	public void remember() {
		before = user("1");
	}

	@After
	public void putBack() throws IOException {
		post("UserInfoModify/modify_nickname", "user_id", "1", "nickname", (String) before.get("nickname"));
		post("UserInfoModify/modify_gender", "user_id", "1", "gender", (String) before.get("gender"));
		// The province, city and area are restored together in one call.
		post("UserInfoModify/modify_address", "user_id", "1", "province", (String) before.get("province"),
				"city", (String) before.get("city"), "area", (String) before.get("area"));
	}

	private static PersonalInfomationActivity openProfile() {
		signIn();
		Fragment centre = openCentre();
		centre.getView().findViewById(R.id.rl_info).performClick();
		PersonalInfomationActivity info = next(centre.getActivity(), PersonalInfomationActivity.class);
		idleUntil(() -> text(info, R.id.tv_nickname).length() > 0);
		return info;
	}

	@Test
	public void editNickname() {
		PersonalInfomationActivity info = openProfile();
		assertEquals(View.GONE, info.findViewById(R.id.ll_profile).getVisibility());
		info.findViewById(R.id.rl_nickname).performClick();
		// Kept so the editor's result can be delivered to the info screen with its original
		// request.
		ShadowActivity.IntentForResult asked = shadowOf(info).peekNextStartedActivityForResult();
		ProfileActivity edit = next(info, ProfileActivity.class);
		EditText field = edit.findViewById(R.id.edit_content);
		assertEquals(before.get("nickname"), field.getText().toString());
		field.setText("小北看展");
		titleRight(edit);
		// The editor finishes once the change is accepted.
		idleUntil(edit::isFinishing);
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小北看展", user("1").get("nickname"));
		// Only after this result reaches the info screen does tv_nickname show the new name.
		shadowOf(info).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("小北看展", text(info, R.id.tv_nickname));
	}

	@Test
	public void nicknameAndSignatureKeepTheirLimits() {
		signIn();
		ProfileActivity nickname = editor(1, "林小北");
		EditText field = nickname.findViewById(R.id.edit_content);
		field.setText("一二三四五六七八九十十一");
		// The 12 characters typed are cut to 10.
		assertEquals(10, field.length());
		field.setText("");
		titleRight(nickname);
		// An empty nickname is refused with a toast, the editor stays open, and the server keeps
		// the old name.
		idleUntil(() -> "昵称应为1到10个字".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(nickname.isFinishing());
		assertEquals(before.get("nickname"), user("1").get("nickname"));

		EditText signature = editor(3, "").findViewById(R.id.edit_content);
		signature.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
		// The signature editor (type 3) caps input at 30: the 31 characters typed are cut to 30.
		assertEquals(30, signature.length());
	}

	/**
	 * Builds the editor directly from its extras: type 1 is used for the nickname and type 3 for
	 * the signature.
	 */
	private static ProfileActivity editor(int type, String content) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
				.putExtra("content", content).putExtra("type", type);
		return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
	}

	@Test
	public void pickGender() {
		PersonalInfomationActivity info = openProfile();
		assertEquals("男", text(info, R.id.tv_sex));
		info.findViewById(R.id.rl_sex).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rl_girl).performClick();
		// Choosing rl_girl shows "女", closes the dialog and stores gender "0".
		idleUntil(() -> "女".equals(text(info, R.id.tv_sex)));
		assertFalse(dialog.isShowing());
		assertEquals("0", user("1").get("gender"));
	}

	@Test
	public void pickProvinceCityAndRegion() {
		PersonalInfomationActivity info = openProfile();
		info.findViewById(R.id.rl_address).performClick();
		ProvinceActivity provinces = next(info, ProvinceActivity.class);
		// The province list is ready only once its adapter is set.
		idleUntil(() -> ((RecyclerView) provinces.findViewById(R.id.mRecyclerView)).getAdapter() != null);
		tapRow(provinces, "江苏省");
		CityActivity cities = next(provinces, CityActivity.class);
		tapRow(cities, "苏州市");
		RegionActivity regions = next(cities, RegionActivity.class);
		tapRow(regions, "姑苏区");
		idleUntil(regions::isFinishing);
		assertEquals("地区修改成功", ShadowToast.getTextOfLatestToast());
		// Choosing the region closes all three pickers at once.
		assertTrue(provinces.isFinishing() && cities.isFinishing());
		// The screen shows province and city joined by a space, while the server stores all three
		// parts.
		assertEquals("江苏省 苏州市", text(info, R.id.tv_address));
		Map<String, Object> me = user("1");
		assertEquals("江苏省苏州市姑苏区", "" + me.get("province") + me.get("city") + me.get("area"));
	}
}
