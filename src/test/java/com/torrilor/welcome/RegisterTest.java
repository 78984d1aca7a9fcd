/*
 * Tests registration: the title bar's right button on the login screen opens RegisterActivity,
 * which passes the phone to CodeAndPwdActivity, where a code is sent, typed with a password, and
 * the account is created and signed in. Other tests check each refusal, that a SIM number is
 * offered without its country code on both the register and binding screens, and that the
 * agreement opens from register. New phones come from newPhone, so no test collides with an
 * existing account.
 */
package com.torrilor.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.UseAgreementActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.SQLUserInfoBean;
import com.torrilor.utils.MD5Utils;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountSteps {

	@Test
	public void newAccountWithAnSmsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((BGATitlebar) login.findViewById(R.id.mTitleBar)).getRightCtv().performClick();
		// next fails unless the right title button opened RegisterActivity.
		RegisterActivity register = next(RegisterActivity.class);
		String phone = newPhone();
		type(register, R.id.edit_name, phone);
		register.findViewById(R.id.btn_sure).performClick();

		CodeAndPwdActivity code = next(CodeAndPwdActivity.class);
		// The phone typed on the register screen reaches the code screen and is shown there.
		assertEquals(phone, text(code, R.id.tv_phone));
		assertEquals("验证码已发送", clickForToast(code, R.id.btn_time));
		TextView timer = code.findViewById(R.id.btn_time);
		// After a code is sent the button is disabled and shows a countdown.
		assertFalse(timer.isEnabled());
		assertTrue(timer.getText().toString().endsWith("秒后重新获取"));
		type(code, R.id.edit_code, smsCode(phone));
		type(code, R.id.edit_pwd, "abc123");
		assertEquals("注册成功", clickForToast(code, R.id.btn_sure));

		Map<String, Object> account = userByPhone(phone);
		// The server keeps the password as lowercase MD5 hex, and the signed-in user id is the new
		// row's id.
		assertEquals(MD5Utils.string32MD5("abc123").toLowerCase(), account.get("password"));
		assertEquals(account.get("id"), MyApplication.getInstance().getUser_Id());
		assertNotNull(DataSupport.findFirst(SQLUserInfoBean.class));
		// The code screen starts the main screen and closes.
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertTrue(code.isFinishing());
	}

	@Test
	public void badPhoneShortPasswordWrongCodeAndTakenPhoneAreRefused() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A ten-digit number starting with 2 fails the format check, and the screen stays open.
		type(register, R.id.edit_name, "2380000000");
		assertEquals("手机号格式不正确", clickForToast(register, R.id.btn_sure));
		assertFalse(register.isFinishing());

		CodeAndPwdActivity taken = Robolectric.buildActivity(CodeAndPwdActivity.class,
				new Intent().putExtra("phone", PHONE)).setup().get();
		// A registered phone is refused at the code button, and the button stays enabled because
		// no countdown starts.
		assertEquals("该手机号已注册", clickForToast(taken, R.id.btn_time));
		assertTrue(taken.findViewById(R.id.btn_time).isEnabled());

		String phone = newPhone();
		CodeAndPwdActivity code = Robolectric.buildActivity(CodeAndPwdActivity.class,
				new Intent().putExtra("phone", phone)).setup().get();
		// Sure with no code typed is refused before any code is sent.
		assertEquals("验证码不能为空", clickForToast(code, R.id.btn_sure));
		clickForToast(code, R.id.btn_time);
		String sent = smsCode(phone);
		type(code, R.id.edit_code, sent);
		type(code, R.id.edit_pwd, "12345");
		// The right code with a five-character password is refused on the password length.
		assertEquals("密码必须大于6位", clickForToast(code, R.id.btn_sure));
		// A code sure to differ from the sent one: 111111 when 000000 was sent, otherwise 000000.
		type(code, R.id.edit_code, sent.equals("000000") ? "111111" : "000000");
		type(code, R.id.edit_pwd, "123456");
		assertEquals("验证码错误", clickForToast(code, R.id.btn_sure));

		// None of the refused attempts created a users row or signed anyone in.
		assertNull(userByPhone(phone));
		assertNull(MyApplication.getInstance().getUser_Id());
	}

	@Test
	public void theSimsNumberIsOfferedWithoutItsCountryCode() {
		TelephonyManager sim = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM number carries the +86 country code; both screens must drop it, so
		// "+8613912345678" shows as "13912345678".
		shadowOf(sim).setLine1Number("+8613912345678");
		assertEquals("13912345678", text(Robolectric.buildActivity(RegisterActivity.class).setup().get(), R.id.edit_name));
		assertEquals("13912345678", text(Robolectric.buildActivity(BindingActivity.class).setup().get(), R.id.edit_name));
	}

	@Test
	public void theAgreementOpensFromRegister() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.tv_xieyi).performClick();
		// The agreement link on the register screen starts UseAgreementActivity, whose content is
		// checked by its opening words.
		UseAgreementActivity agreement = next(UseAgreementActivity.class);
		assertTrue(text(agreement, R.id.tv_content).startsWith("欢迎使用疯狂艺术"));
	}
}
