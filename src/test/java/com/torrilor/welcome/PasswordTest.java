/*
 * Tests the three ways a password changes: reset by SMS code from the login screen, change with
 * the old password, and change with a code sent to the bound phone, with the refusals met on the
 * way. Success is checked against the users row on the server, whose password column holds an MD5
 * hex string; stored reads that column and md5 computes the expected value. The tests that change
 * a password first register a fresh account, so the test account keeps PASSWORD for the others.
 */
package com.torrilor.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.torrilor.R;
import com.torrilor.activitys.PersonalInfomationActivity;
import com.torrilor.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountSteps {

	/**
	 * Password column of the user with this phone; a phone with no user gives a
	 * NullPointerException, since userByPhone returns null.
	 */
	static String stored(String phone) {
		return (String) userByPhone(phone).get("password");
	}

	static String md5(String pwd) {
		// Lowercased so it matches the form the server row is compared in.
		return MD5Utils.string32MD5(pwd).toLowerCase();
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() {
		String phone = register("abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ll_find_pwd).performClick();
		// next fails unless ModifyPwd is the screen the login started.
		ModifyPwd modify = next(ModifyPwd.class);
		type(modify, R.id.edit_name, phone);
		assertEquals("验证码已发送", clickForToast(modify, R.id.btn_time));
		type(modify, R.id.edit_code, smsCode(phone));
		modify.findViewById(R.id.btn_sure).performClick();

		// A right code hands over to ModifyPwdChild and closes the code step.
		ModifyPwdChild child = next(ModifyPwdChild.class);
		assertTrue(modify.isFinishing());
		type(child, R.id.edit_pwd, "xyz789");
		type(child, R.id.edit_ok_pwd, "xyz789");
		assertEquals("密码修改成功", clickForToast(child, R.id.btn_sure));
		assertTrue(child.isFinishing());
		assertEquals(md5("xyz789"), stored(phone));
	}

	@Test
	public void resetRefusesUnknownPhonesWrongCodesAndBadNewPasswords() {
		ModifyPwd modify = Robolectric.buildActivity(ModifyPwd.class).setup().get();
		// With both fields empty, the phone check is the one that answers.
		assertEquals("手机号不能为空", clickForToast(modify, R.id.btn_sure));
		type(modify, R.id.edit_name, "1380000");
		// The code button checks format, then whether the phone is registered, before any code is
		// sent.
		assertEquals("手机号格式不正确", clickForToast(modify, R.id.btn_time));
		type(modify, R.id.edit_name, "13899999998");
		assertEquals("该手机号尚未注册", clickForToast(modify, R.id.btn_time));
		type(modify, R.id.edit_name, PHONE);
		// PHONE is registered, so the sure button now reaches the code checks.
		assertEquals("验证码不能为空", clickForToast(modify, R.id.btn_sure));
		type(modify, R.id.edit_code, "12345x");
		assertEquals("验证码错误", clickForToast(modify, R.id.btn_sure));
		assertFalse(modify.isFinishing());

		// Built directly with a phone extra, skipping the code step, to reach the new-password
		// checks.
		ModifyPwdChild child = Robolectric.buildActivity(ModifyPwdChild.class,
				new Intent().putExtra("phone", PHONE)).setup().get();
		assertEquals("密码不能为空", clickForToast(child, R.id.btn_sure));
		type(child, R.id.edit_pwd, "abc123");
		type(child, R.id.edit_ok_pwd, "abc124");
		assertEquals("两次密码不一致", clickForToast(child, R.id.btn_sure));
		// Five characters, one short of the six the next toast asks for.
		type(child, R.id.edit_pwd, "abc12");
		type(child, R.id.edit_ok_pwd, "abc12");
		assertEquals("密码必须大于6位", clickForToast(child, R.id.btn_sure));
		// without a checked code the server keeps the password
		type(child, R.id.edit_pwd, "abc123");
		type(child, R.id.edit_ok_pwd, "abc123");
		// The stored hash still being that of PASSWORD shows nothing changed.
		assertEquals("请先验证手机号", clickForToast(child, R.id.btn_sure));
		assertEquals(md5(PASSWORD), stored(PHONE));
	}

	/** The profile's "change password" row, and the way chosen in its dialog (R.id.tv_find_pwd or R.id.tv_phone). */
	static void chooseWay(int way) {
		PersonalInfomationActivity profile = openProfile();
		assertTrue(shown(profile, R.id.layout_modify_pwd));
		profile.findViewById(R.id.layout_modify_pwd).performClick();
		// The latest dialog is the choice of way; picking one must close it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(way).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void changedWithTheOldPassword() {
		String phone = register("abc123");
		chooseWay(R.id.tv_find_pwd);
		OldPwdVerificationActivty screen = next(OldPwdVerificationActivty.class);
		// edit_pwd holds the old password and edit_ok_pwd the new one; here both are the same.
		type(screen, R.id.edit_pwd, "abc123");
		type(screen, R.id.edit_ok_pwd, "abc123");
		assertEquals("新密码不能和旧密码相同", clickForToast(screen, R.id.btn_sure));
		type(screen, R.id.edit_ok_pwd, "abc12");
		assertEquals("密码不能少于6位", clickForToast(screen, R.id.btn_sure));
		type(screen, R.id.edit_pwd, "abc999");
		type(screen, R.id.edit_ok_pwd, "new456");
		// A wrong old password is refused by the server and the stored hash keeps abc123.
		assertEquals("原密码错误", clickForToast(screen, R.id.btn_sure));
		assertEquals(md5("abc123"), stored(phone));

		// Only the old password is corrected; new456 stays typed as the new one.
		type(screen, R.id.edit_pwd, "abc123");
		assertEquals("密码修改成功", clickForToast(screen, R.id.btn_sure));
		assertTrue(screen.isFinishing());
		assertEquals(md5("new456"), stored(phone));
	}

	@Test
	public void changedWithAnSmsCodeToTheBoundPhone() {
		String phone = register("abc123");
		chooseWay(R.id.tv_phone);
		PhoneVerificationPwdActivity screen = next(PhoneVerificationPwdActivity.class);
		// The screen sends the code on opening; the timer button turning disabled shows the send
		// is done.
		idleUntil(() -> !screen.findViewById(R.id.btn_time).isEnabled());
		// The masked phone keeps the first three digits and digits 7 on, so 13912345678 reads
		// 139****5678.
		assertEquals("验证码已发送至手机" + phone.substring(0, 3) + "****" + phone.substring(7),
				text(screen, R.id.tv_dialogs_message));
		type(screen, R.id.edit_code, smsCode(phone));
		screen.findViewById(R.id.btn_sure).performClick();

		ModifyPwdChild child = next(ModifyPwdChild.class);
		// The phone verified by the code reaches the new-password screen as its "phone" extra.
		assertEquals(phone, child.getIntent().getStringExtra("phone"));
		type(child, R.id.edit_pwd, "sms789");
		type(child, R.id.edit_ok_pwd, "sms789");
		assertEquals("密码修改成功", clickForToast(child, R.id.btn_sure));
		assertEquals(md5("sms789"), stored(phone));
	}
}
