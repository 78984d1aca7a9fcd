package com.torrilor.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.SQLUserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

	@Test
	public void phoneAndPasswordLogIn() {
		LoginActivity login = signIn();

		assertEquals("1", MyApplication.getInstance().getUser_Id());
		assertNotNull(DataSupport.findFirst(SQLUserInfoBean.class));
		idleUntil(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
