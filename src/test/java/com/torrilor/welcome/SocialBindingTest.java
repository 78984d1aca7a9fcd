/*
 * Checks binding and unbinding of QQ and WeChat from the profile screen, asserting both the
 * on-screen labels and the user row on the server, where "1" marks a bound account and "0" an
 * unbound one.
 */
package com.torrilor.welcome;

import static org.junit.Assert.assertEquals;

import com.torrilor.R;
import com.torrilor.activitys.PersonalInfomationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialBindingTest extends AccountSteps {

	@Test
	public void qqIsUnboundAfterConfirmingAndBoundAgain() {
		// socialLogin returns the uid of the user signed in through that platform, and its row is
		// read back by that uid.
		String uid = socialLogin(R.id.layout_login_qq);
		PersonalInfomationActivity profile = openProfile();
		assertEquals("已绑定", text(profile, R.id.tv_qq));
		assertEquals("未绑定", text(profile, R.id.tv_phone));

		profile.findViewById(R.id.rl_qq).performClick();
		tapInDialog("取消");
		// Cancelling the unbind dialog leaves the stored flag at "1".
		assertEquals("1", userById(uid).get("qq"));
		profile.findViewById(R.id.rl_qq).performClick();
		assertEquals("解绑成功", toastAfter(() -> tapInDialog("确定")));
		assertEquals("未绑定", text(profile, R.id.tv_qq));
		assertEquals("0", userById(uid).get("qq"));

		assertEquals("绑定成功", clickForToast(profile, R.id.rl_qq));
		assertEquals("已绑定", text(profile, R.id.tv_qq));
		assertEquals("1", userById(uid).get("qq"));
		// Binding again also stores the platform's openid in the user row.
		assertEquals("standin-qq-openid", userById(uid).get("openid_qq"));
	}

	@Test
	public void aWeChatAccountOfAnotherUserIsNotBound() {
		// The WeChat account is first claimed by a separate user, then user "1" signs in with a
		// password, so binding that account must be refused and both rows must keep their flags.
		String weChatUser = socialLogin(R.id.layout_login_weixin);
		passwordLogin();
		PersonalInfomationActivity profile = openProfile();
		assertEquals("未绑定", text(profile, R.id.tv_wechat));
		assertEquals("该账号已绑定其他用户", clickForToast(profile, R.id.rl_wechat));
		assertEquals("未绑定", text(profile, R.id.tv_wechat));
		assertEquals("0", userById("1").get("wechat"));
		assertEquals("1", userById(weChatUser).get("wechat"));
	}
}
