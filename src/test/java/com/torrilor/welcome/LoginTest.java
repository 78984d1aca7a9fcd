/*
 * Exercises the login screen: phone-and-password login, the refusal toasts for bad input and for
 * no network, a login opened with the finish flag, and the WeChat, QQ and Weibo buttons. Each test
 * checks the signed-in state that MyApplication holds, the local SQLUserInfoBean row and which
 * screen the login starts next. Only the social test compares with the server's users rows, found
 * by the id the app signed in with.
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
import android.net.ConnectivityManager;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.SQLUserInfoBean;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountSteps {

	@Test
	public void phoneAndPasswordLogIn() {
		// Signing in with PHONE and PASSWORD must give user id "1", the users row that PHONE
		// belongs to.
		LoginActivity login = signIn();

		assertEquals("1", MyApplication.getInstance().getUser_Id());
		assertNotNull(DataSupport.findFirst(SQLUserInfoBean.class));
		// No value in the "login_platform" preferences may equal the typed password.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("login_platform", Context.MODE_PRIVATE)
				.getAll().containsValue(PASSWORD));
		// The start of MainActivity follows the server's answer, so the test waits for the login
		// to finish before reading the started intent.
		idleUntil(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongInputIsRefusedWithAToastAndNobodyIsSignedIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each step changes one field, so only one check can refuse it; this phone has ten digits.
		type(login, R.id.edit_name, "1380000000");
		type(login, R.id.edit_pwd, PASSWORD);
		assertEquals("手机号格式不正确", clickForToast(login, R.id.btn_login));
		type(login, R.id.edit_name, PHONE);
		type(login, R.id.edit_pwd, "");
		assertEquals("密码不能为空", clickForToast(login, R.id.btn_login));
		type(login, R.id.edit_pwd, "654321");
		assertEquals("密码错误", clickForToast(login, R.id.btn_login));
		// The wrong password from the step before is still typed, yet the expected toast is the
		// one for an unregistered phone.
		type(login, R.id.edit_name, "13899999999");
		assertEquals("该手机号尚未注册", clickForToast(login, R.id.btn_login));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the last try uses the right phone and password, so only the
		// network check can refuse it.
		shadowOf(cm).setActiveNetworkInfo(null);
		type(login, R.id.edit_name, PHONE);
		type(login, R.id.edit_pwd, PASSWORD);
		assertEquals("网络连接不可用，请检查网络", clickForToast(login, R.id.btn_login));

		// After the five refusals no user id is set, no local user row exists and the screen is
		// still open.
		assertNull(MyApplication.getInstance().getUser_Id());
		assertNull(DataSupport.findFirst(SQLUserInfoBean.class));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginAskedForByAScreenReturnsToItAndTheNextLoginKnowsThePhone() {
		// With THIS_FINISH the login only closes to return to the screen that asked for it, so
		// nothing is started on the application.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH)).setup().get();
		type(login, R.id.edit_name, PHONE);
		type(login, R.id.edit_pwd, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("1", MyApplication.getInstance().getUser_Id());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh login screen fills in the phone of the last login.
		assertEquals(PHONE, text(again, R.id.edit_name));
	}

	@Test
	public void weChatQqAndWeiboSignInAsTheAccountOfThatPlatform() {
		// Parallel arrays: button i must sign in with openid i and platform type i.
		int[] buttons = {R.id.layout_login_weixin, R.id.layout_login_qq, R.id.layout_weibo};
		String[] openids = {"openid_wechat", "openid_qq", "openid_wb"};
		String[] types = {"1", "2", "3"};
		for (int i = 0; i < buttons.length; i++) {
			// Clearing the user id first makes getUser_Id read the account of this round only.
			MyApplication.getInstance().setUser_Id(null);
			ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
			LoginActivity login = screen.get();
			login.findViewById(buttons[i]).performClick();
			idleUntil(login::isFinishing);

			String uid = MyApplication.getInstance().getUser_Id();
			Map<String, Object> account = userById(uid);
			// the account of that platform, with the face the app sent and keeps
			assertEquals(openids[i], MyApplication.getInstance().getLoginField());
			assertEquals(account.get("head_photo"), MyApplication.getInstance().getUser_Head());
			assertEquals(types[i], MyApplication.getInstance().getLoginPlatform());
			// "bound phone" as the server knows it (a phone may have been bound to the account meanwhile)
			assertEquals("".equals(account.get("phone")) ? null : "1", MyApplication.getInstance().getIsBingdingPhone());
			// nextIntent waits for the start of the main screen; the login screen is then
			// destroyed before the next round builds a new one.
			assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
			screen.pause().stop().destroy();
		}
	}
}
