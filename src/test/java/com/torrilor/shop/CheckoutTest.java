/*
 * Robolectric tests of checkout: submitting from the cart into payment, paying fully with points,
 * the order screen's points and self-pickup rules, refusing a sold work, and choosing a delivery
 * address. The order screen is reached either through checkOut(), which ticks one cart row and
 * settles, or through buyNow() for a single work. Submitting closes that screen and starts payment
 * (or the order list when points cover everything). The tests then find the server's order row by
 * the code passed along or by latestOrderOf(). Payment answers unpaid, so such orders keep state
 * "0".
 */
package com.torrilor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torrilor.R;
import com.torrilor.activitys.OrderConfirmActivity;
import com.torrilor.activitys.ProductDetailsListActivity;
import com.torrilor.activitys.ReceivingAddressActivity;
import com.torrilor.activitys.SubmitOrderActivity;
import com.torrilor.bean.AddressListBean;
import com.torrilor.fragment.ShoppingCarFragment_3_0;
import com.torrilor.wxapi.WXPayEntryActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends ShopBase {

	/** The cart tab with one item ticked and "settle" tapped: the order screen, its address loaded. */
	private static OrderConfirmActivity checkOut(String work) {
		// The work is found by name among the tab's rows, and only that row is ticked before
		// settling.
		ShoppingCarFragment_3_0 cart = openCartTab();
		ListView list = cart.getView().findViewById(R.id.mListView);
		row(list, cart.pAdapter, position(cart.listTreeBean, work)).findViewById(R.id.mCheckBox).performClick();
		cart.getView().findViewById(R.id.layout_settle_accounts).performClick();
		OrderConfirmActivity confirm = next(cart.getActivity(), OrderConfirmActivity.class);
		// The name field fills only once the default address is loaded, so this wait means the
		// address is shown.
		idleUntil(() -> text(confirm, R.id.tv_name).length() > 0);
		return confirm;
	}

	@Test
	public void submitAnOrderFromTheCartAndItsPaymentStaysUnpaid() {
		logIn();
		OrderConfirmActivity confirm = checkOut("手绘帆布包");
		assertEquals("林小北", text(confirm, R.id.tv_name));
		assertEquals("浙江省杭州市西湖区文三路100号", text(confirm, R.id.tv_address));
		// Prices here are shown as a yen sign, a space and two decimals.
		assertEquals("¥ 168.00", text(confirm, R.id.tv_price));

		confirm.findViewById(R.id.rl_product_details).performClick();
		// The goods row opens the list of ordered works; its first row is the ticked bag.
		ProductDetailsListActivity goods = next(confirm, ProductDetailsListActivity.class);
		ListView items = goods.findViewById(R.id.mListView);
		assertEquals("手绘帆布包", text(row(items, items.getAdapter(), 0), R.id.tv_name));

		confirm.findViewById(R.id.btn_sure).performClick();
		// Submitting finishes the order screen and starts payment with the new order's code as
		// order_number.
		idleUntil(confirm::isFinishing);
		WXPayEntryActivity pay = next(confirm, WXPayEntryActivity.class);
		String code = pay.getIntent().getStringExtra("order_number");
		assertEquals("¥ 168.00", text(pay, R.id.tv_amount));
		Map<String, Object> order = stored("orders", "order_code", code);
		assertEquals("1", order.get("uid"));
		// Cart id 8 held this work; the server removes it once it becomes part of the order.
		assertNull("the cart item became the order", stored("cart", "id", "8"));

		pay.findViewById(R.id.btn_pay).performClick();
		// The pay button ends with the unpaid message; confirming it closes payment and the order
		// stays in state "0".
		assertTrue(dialogTexts().contains(pay.getString(R.string.wxpay_unpaid)));
		tapDialog("确定");
		assertTrue(pay.isFinishing());
		assertEquals("0", stored("orders", "order_code", code).get("state"));
	}

	@Test
	public void pointsThatCoverTheWholePricePayTheOrder() {
		logIn();
		// Points are read before checkout so the deduction can be checked exactly.
		int before = points("1");
		OrderConfirmActivity confirm = checkOut("藏书票·小品");
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_integral).getVisibility());
		// 500 points are worth ¥5, so 100 points make one yuan, and this work's ¥5 is covered in
		// full.
		assertEquals("您有500积分可抵¥5", text(confirm, R.id.tv_integral));
		confirm.findViewById(R.id.cb_integral).performClick();
		idleUntil(() -> "¥ 0.00".equals(text(confirm, R.id.tv_price)));

		confirm.findViewById(R.id.btn_sure).performClick();
		// A fully covered order asks to confirm the exchange of points before it is sent.
		idleUntil(() -> dialogTexts().contains("确定使用500积分兑换此作品?"));
		tapDialog("确定");
		idleUntil(confirm::isFinishing);
		// A fully paid order goes to the order list instead of payment, with state "1" and
		// pay_type "4", and the balance drops by exactly 500.
		next(confirm, SubmitOrderActivity.class);
		Map<String, Object> order = latestOrderOf("14");
		assertEquals("1", order.get("state"));
		assertEquals("4", order.get("pay_type"));
		assertEquals(before - 500, points("1"));
	}

	@Test
	public void orderScreenRulesForPointsAndSelfPickup() {
		logIn();
		OrderConfirmActivity confirm = buyNow("1", "山居秋色", 1200);
		// Usable points are the balance capped at the price in points: 1200 yuan times 100 is
		// 12000.
		int usable = Math.min(points("1"), 12000);
		assertTrue(text(confirm, R.id.tv_integral).startsWith("您有" + usable + "积分可抵¥"));
		confirm.findViewById(R.id.cb_integral).performClick();
		// Example: with 800 points, 1200 - 800 / 100.0 = 1192.0 is shown as "¥ 1192.00"; ticking
		// again restores the full price.
		idleUntil(() -> String.format("¥ %.2f", 1200 - usable / 100.0).equals(text(confirm, R.id.tv_price)));
		confirm.findViewById(R.id.cb_integral).performClick();
		assertEquals("¥ 1200.00", text(confirm, R.id.tv_price));

		// shown in a hotel: may be picked up there, by a named person with a phone
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_zt).getVisibility());
		// Choosing pickup reveals the pickup block, which names the hotel.
		confirm.findViewById(R.id.rl_zt).performClick();
		idleUntil(() -> confirm.findViewById(R.id.ll_zt).getVisibility() == View.VISIBLE);
		assertTrue(text(confirm, R.id.tv_hotel).contains("西子艺术酒店"));
		confirm.findViewById(R.id.btn_sure).performClick();
		// Pickup needs a name, then a phone; each missing field stops submission with its own
		// toast.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) confirm.findViewById(R.id.edit_name)).setText("林小北");
		confirm.findViewById(R.id.btn_sure).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

		// Switching back to delivery shows the address row again and hides the pickup block.
		confirm.findViewById(R.id.rl_kd).performClick();
		idleUntil(() -> confirm.findViewById(R.id.rl_address).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, confirm.findViewById(R.id.ll_zt).getVisibility());

		// Work 4 offers no points option at all.
		assertEquals(View.GONE, buyNow("4", "印象·西湖", 300).findViewById(R.id.ll_integral).getVisibility());
	}

	@Test
	public void aSoldWorkCannotBeOrdered() {
		logIn();
		OrderConfirmActivity confirm = buyNow("3", "晨光", 2600);
		confirm.findViewById(R.id.btn_sure).performClick();
		// The dialog names the work in title marks; the order screen stays open and starts
		// nothing.
		idleUntil(() -> dialogTexts().contains("《晨光》已下架或已售出"));
		assertTrue(!confirm.isFinishing() && shadowOf(confirm).getNextStartedActivity() == null);
	}

	@Test
	public void chooseTheReceivingAddressOnTheOrderScreen() {
		logIn();
		OrderConfirmActivity confirm = buyNow("10", "青花茶盏", 260);
		confirm.findViewById(R.id.rl_address).performClick();
		// The address row starts the address list for a result, and building it from the captured
		// intent gives it the same extras, under which tapping a row finishes the list with that
		// address.
		ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(ReceivingAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
		ReceivingAddressActivity addresses = Robolectric.buildActivity(ReceivingAddressActivity.class, pick.intent).setup().get();
		ListView list = addresses.findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);
		// The last row is chosen and its bean kept so the screen can be compared with it after the
		// result comes back.
		int last = list.getAdapter().getCount() - 1;
		AddressListBean chosen = (AddressListBean) list.getAdapter().getItem(last);
		list.performItemClick(row(list, list.getAdapter(), last), last, last);
		assertTrue(addresses.isFinishing());
		shadowOf(confirm).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals(chosen.getContacts(), text(confirm, R.id.tv_name));
		// The address line joins province, city, area and detail without separators.
		assertEquals(chosen.getProvince() + chosen.getCity() + chosen.getArea() + chosen.getDetailed_address(),
				text(confirm, R.id.tv_address));

		confirm.findViewById(R.id.btn_sure).performClick();
		idleUntil(confirm::isFinishing);
		Intent pay = started(confirm, WXPayEntryActivity.class);
		Map<String, Object> order = stored("orders", "order_code", pay.getStringExtra("order_number"));
		// The stored order's aid is the chosen address's id, compared as a string.
		assertEquals(String.valueOf(chosen.getId()), order.get("aid"));
	}

	/** The newest order of the test user that holds this work. */
	private static Map<String, Object> latestOrderOf(String workId) {
		// Overwritten on every match, so the result is the last matching row in table order, or
		// null when none matches.
		Map<String, Object> latest = null;
		for (Map<String, Object> o : server.table("orders")) {
			// The trailing comma stops work 14 from also matching an id such as 140 in the items
			// text.
			if ("1".equals(o.get("uid")) && o.get("items").toString().contains("pro_id=" + workId + ",")) {
				latest = o;
			}
		}
		return latest;
	}
}
