/*
 * Tests binding, replacing and unlinking the phone of an account. A Weibo account binds a new
 * phone and then sets a password; binding refuses bad phones, empty or wrong codes, an unticked
 * agreement and a phone already on another account; a bound phone is replaced from the profile;
 * and unlinking from settings, after a confirm dialog, empties the phone so it can be bound again.
 * Every outcome is read back from the server's users row and from MyApplication.
 */
package com.torrilor.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.PersonalInfomationActivity;
import com.torrilor.activitys.SettingActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.utils.MD5Utils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest extends AccountSteps {

	@Test
	public void aWeiboAccountBindsAPhoneAndSetsItsPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The Weibo account is the one whose phone gets bound; its user id is kept to read its row
		// later.
		login.findViewById(R.id.layout_weibo).performClick();
		idleUntil(login::isFinishing);
		String uid = MyApplication.getInstance().getUser_Id();
		MainActivity main = openCentre();
		// The "me" tab must show rl_title for this account; ll_bingding then opens the binding
		// screen.
		assertTrue(shown(main, R.id.rl_title));
		main.findViewById(R.id.ll_bingding).performClick();

		BindingActivity binding = next(BindingActivity.class);
		// newPhone gives a number no account has, so the binding is accepted.
		String phone = newPhone();
		type(binding, R.id.edit_name, phone);
		assertEquals("验证码已发送", clickForToast(binding, R.id.binding_btn_time));
		type(binding, R.id.edit_code, smsCode(phone));
		// The agreement box must be ticked before sure, as the refusal test shows.
		binding.findViewById(R.id.mCheckBox).performClick();
		assertEquals("绑定成功", clickForToast(binding, R.id.binding_btn_sure));

		// After binding, this account goes on to set a password.
		BindingPasswordActivity password = next(BindingPasswordActivity.class);
		type(password, R.id.bindingpassword_edit_pwd, "wb1234");
		type(password, R.id.edit_ok_pwd, "wb9999");
		assertEquals("两次输入的密码不一致", clickForToast(password, R.id.bindingpassword_btn_sure));
		type(password, R.id.edit_ok_pwd, "wb1234");
		assertEquals("密码设置成功", clickForToast(password, R.id.bindingpassword_btn_sure));
		assertTrue(password.isFinishing());
		Map<String, Object> account = userById(uid);
		assertEquals(phone, account.get("phone"));
		// The stored password is compared with string32MD5 as it returns, without lowercasing.
		assertEquals(MD5Utils.string32MD5("wb1234"), account.get("password"));
		assertEquals("1", MyApplication.getInstance().getIsBingdingPhone());
		// the login screen offers the bound phone next time
		assertEquals(phone, text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.edit_name));
	}

	@Test
	public void bindingRefusesBadPhonesEmptyOrWrongCodesAndPhonesOfOthers() {
		// Signs in as account "1", which holds PHONE.
		signIn();
		BindingActivity binding = Robolectric.buildActivity(BindingActivity.class).setup().get();
		type(binding, R.id.edit_name, "1234");
		assertEquals("手机号格式不正确", clickForToast(binding, R.id.binding_btn_time));
		// A valid phone that, as the last step shows, another account already holds.
		type(binding, R.id.edit_name, "13800000002");
		assertEquals("验证码不能为空", clickForToast(binding, R.id.binding_btn_sure));
		// The refusals come in order: empty code, then unticked agreement, then wrong code.
		type(binding, R.id.edit_code, "00000x");
		assertEquals("请先同意用户协议", clickForToast(binding, R.id.binding_btn_sure));
		binding.findViewById(R.id.mCheckBox).performClick();
		assertEquals("验证码错误", clickForToast(binding, R.id.binding_btn_sure));
		// Sending a code to that phone succeeds; the refusal comes only when binding.
		clickForToast(binding, R.id.binding_btn_time);
		type(binding, R.id.edit_code, smsCode("13800000002"));
		assertEquals("该手机号已被其他账号绑定", clickForToast(binding, R.id.binding_btn_sure));
		assertFalse(binding.isFinishing());
		// A refused binding leaves account "1" with its phone.
		assertEquals(PHONE, userById("1").get("phone"));
	}

	@Test
	public void theBoundPhoneIsReplacedByANewOne() {
		String old = register("abc123");
		PersonalInfomationActivity profile = openProfile();
		// A freshly registered account shows its phone row as bound.
		assertEquals("已绑定", text(profile, R.id.tv_phone));
		profile.findViewById(R.id.rl_phone).performClick();

		ReplacePhoneActivity replace = next(ReplacePhoneActivity.class);
		assertTrue(text(replace, R.id.tv_phone).endsWith("当前手机号:" + old));
		type(replace, R.id.edit_phone, "1380000");
		assertEquals("手机号格式不正确", clickForToast(replace, R.id.btn_time));
		type(replace, R.id.edit_phone, PHONE);
		// PHONE belongs to account "1", so it is refused at the code button before any code is
		// sent.
		assertEquals("该手机号已被其他账号绑定", clickForToast(replace, R.id.btn_time));
		String phone = newPhone();
		type(replace, R.id.edit_phone, phone);
		// Sure with no code is refused before the code is sent.
		assertEquals("验证码不能为空", clickForToast(replace, R.id.btn_sure));
		assertEquals("验证码已发送", clickForToast(replace, R.id.btn_time));
		type(replace, R.id.edit_code, smsCode(phone));
		assertEquals("手机号更换成功", clickForToast(replace, R.id.btn_sure));
		assertTrue(replace.isFinishing());
		assertEquals(phone, userById(MyApplication.getInstance().getUser_Id()).get("phone"));
	}

	@Test
	public void thePhoneIsUnlinkedFromSettingsAfterAWarningAndCanBeBoundAgain() {
		String phone = register("abc123");
		String uid = MyApplication.getInstance().getUser_Id();
		openCentre().findViewById(R.id.ll_setting).performClick();
		SettingActivity setting = next(SettingActivity.class);
		assertTrue(shown(setting, R.id.rl_unlink_phone));
		setting.findViewById(R.id.rl_unlink_phone).performClick();

		UnLinkPhoneActivity unlink = next(UnLinkPhoneActivity.class);
		// The unlink screen sends the code to the bound phone on its own; the disabled timer
		// button shows the send is done.
		idleUntil(() -> !unlink.findViewById(R.id.btn_time).isEnabled());
		assertEquals("验证码不能为空", clickForToast(unlink, R.id.btn_sure));
		type(unlink, R.id.edit_code, smsCode(phone));
		unlink.findViewById(R.id.btn_sure).performClick();
		// Cancelling the confirm dialog leaves the phone stored.
		tapInDialog("取消");
		assertEquals(phone, userById(uid).get("phone"));
		// Sure again reopens the dialog; toastAfter wraps the confirm so the toast read is the one
		// it leads to.
		unlink.findViewById(R.id.btn_sure).performClick();
		assertEquals("解绑成功", toastAfter(() -> tapInDialog("确定")));
		assertTrue(unlink.isFinishing());
		// An unlinked phone is stored as an empty string, which LoginTest reads as no bound phone.
		assertEquals("", userById(uid).get("phone"));

		// an account with a password goes straight back to the main screen once a phone is bound again
		BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, new Intent()).setup().get();
		// The same phone is free again, so binding it to this account succeeds.
		type(binding, R.id.edit_name, phone);
		clickForToast(binding, R.id.binding_btn_time);
		type(binding, R.id.edit_code, smsCode(phone));
		binding.findViewById(R.id.mCheckBox).performClick();
		binding.findViewById(R.id.binding_btn_sure).performClick();
		// nextIntent waits for the main screen instead of a password screen.
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals(phone, userById(uid).get("phone"));
	}
}
