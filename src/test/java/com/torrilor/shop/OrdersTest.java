/*
 * Robolectric tests of the order list and what each order row allows: filtering by state, paying
 * later or cancelling an unpaid order, confirming receipt, deleting a cancelled order and tracking
 * a shipment. Seeded orders are referred to by their codes; rows are found by code in the
 * OrderListAdapter that the list wraps, then rendered with row() so their buttons can be clicked.
 * After each action the server row is checked through stored(): the assertions show "0" for
 * unpaid, "1" and "2" for not received, "3" for received and "4" for cancelled.
 */
package com.torrilor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.OrderConfirmActivity;
import com.torrilor.activitys.SubmitOrderActivity;
import com.torrilor.activitys.child.LogisticsActivity;
import com.torrilor.adapters.OrderListAdapter;
import com.torrilor.bean.OrderListBean;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.wxapi.WXPayEntryActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ShopBase {

	/**
	 * Codes of seeded orders, one for each state the tests need: received, shipped, paid and
	 * cancelled.
	 */
	private static final String RECEIVED = "201703010930120001";
	private static final String SHIPPED = "201703100815330002";
	private static final String PAID = "201703121402170003";
	private static final String CANCELLED = "201702201630080005";

	private static OrderListAdapter orders(SubmitOrderActivity screen) {
		ListView list = screen.findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter with
		// the order adapter inside it.
		return (OrderListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Position of the order with this code in the adapter's list, or -1 when it is absent, as
	 * after deletion or filtering.
	 */
	private static int indexOf(OrderListAdapter adapter, String code) {
		List<OrderListBean> list = adapter.getList();
		for (int i = 0; i < list.size(); i++) {
			if (code.equals(list.get(i).getOrder_code())) {
				return i;
			}
		}
		return -1;
	}

	/** The row the screen shows for this order. */
	private static View rowOf(SubmitOrderActivity screen, String code) {
		OrderListAdapter adapter = orders(screen);
		// Rendered afresh on each call, so repeated calls see the data after a reload.
		return row(screen.findViewById(R.id.mListView), adapter, indexOf(adapter, code));
	}

	private static SubmitOrderActivity openOrders() {
		return Robolectric.buildActivity(SubmitOrderActivity.class).setup().get();
	}

	@Test
	public void myOrdersShowTheirStatesAndFilterByState() {
		logIn();
		MainActivity main = openCentre();
		main.findViewById(R.id.rl_order).performClick();
		SubmitOrderActivity screen = next(main, SubmitOrderActivity.class);
		OrderListAdapter adapter = orders(screen);
		// Idles for one second so any further pages the list asks for have arrived before rows are
		// read and codes checked for repeats.
		long settle = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > settle);
		assertEquals("已收货", text(rowOf(screen, RECEIVED), R.id.tv_order_state));
		assertEquals("已付款", text(rowOf(screen, PAID), R.id.tv_order_state));
		assertEquals("共2件商品", text(rowOf(screen, PAID), R.id.tv_count));
		// Set.add returns false for a code already seen, which fails the test.
		Set<String> codes = new HashSet<>();
		for (OrderListBean o : adapter.getList()) {
			assertTrue("asking for the next page adds no order twice", codes.add(o.getOrder_code()));
		}

		// Entry 2 keeps states "1" and "2", so the paid order stays; entry 1 keeps only state "0",
		// so it goes.
		filter(screen, 2);
		assertEquals("未收货", ((BGATitlebar) screen.findViewById(R.id.mTitleBar)).getTitleCtv().getText().toString());
		assertTrue(indexOf(adapter, PAID) >= 0);
		for (OrderListBean o : adapter.getList()) {
			assertTrue(o.getState().equals("1") || o.getState().equals("2"));
		}
		filter(screen, 1);
		assertEquals(-1, indexOf(adapter, PAID));
		for (OrderListBean o : adapter.getList()) {
			assertEquals("0", o.getState());
		}
	}

	/** Taps the title and picks an entry of its menu (0 all, 1 unpaid, 2 not received); waits for the list. */
	private static void filter(SubmitOrderActivity screen, int entry) {
		OrderListAdapter adapter = orders(screen);
		// The current list object is remembered, and the wait ends only when the adapter returns a
		// different list object, so refilling the same list would not end it.
		List<OrderListBean> before = adapter.getList();
		((BGATitlebar) screen.findViewById(R.id.mTitleBar)).getTitleCtv().performClick();
		// The title tap shows its menu in a popup window; the latest popup the application opened
		// holds the menu list.
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.mListView);
		menu.performItemClick(row(menu, menu.getAdapter(), entry), entry, entry);
		idleUntil(() -> adapter.getList() != before);
	}

	@Test
	public void payAnUnpaidOrderLaterOrCancelIt() {
		logIn();
		OrderConfirmActivity confirm = buyNow("10", "青花茶盏", 260);
		// Stock is read after the order screen opens and before submitting, so the drop of one
		// belongs to this order.
		int stock = stock("10");
		confirm.findViewById(R.id.btn_sure).performClick();
		idleUntil(confirm::isFinishing);
		String code = started(confirm, WXPayEntryActivity.class).getStringExtra("order_number");
		assertEquals(stock - 1, stock("10"));

		SubmitOrderActivity screen = openOrders();
		View row = rowOf(screen, code);
		assertEquals("待付款", text(row, R.id.tv_order_state));
		long left = orders(screen).getList().get(indexOf(orders(screen), code)).getCountdown();
		// An unpaid order counts down 15 minutes: right after submitting, between 840000 and
		// 900000 ms remain.
		assertTrue("15 minutes to pay", left > 14 * 60 * 1000 && left <= 15 * 60 * 1000);
		// Tapping the countdown opens payment for this order again.
		row.findViewById(R.id.ll_time).performClick();
		WXPayEntryActivity pay = next(screen, WXPayEntryActivity.class);
		assertEquals("¥ 260.00", text(pay, R.id.tv_amount));
		pay.findViewById(R.id.btn_pay).performClick();
		tapDialog("确定");
		assertEquals("billing answers unpaid", "0", stored("orders", "order_code", code).get("state"));

		// The row rendered before payment still serves for its cancel button.
		row.findViewById(R.id.tv_cancel).performClick();
		assertTrue(dialogTexts().contains("确定取消订单?"));
		tapDialog("确定");
		idleUntil(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling sets state "4" and puts the work's stock back to its value before the order.
		assertEquals("4", stored("orders", "order_code", code).get("state"));
		assertEquals("the work is for sale again", stock, stock("10"));
	}

	@Test
	public void confirmReceiptOfAShippedOrder() {
		logIn();
		SubmitOrderActivity screen = openOrders();
		View row = rowOf(screen, SHIPPED);
		assertEquals("待收货", text(row, R.id.tv_order_state));
		row.findViewById(R.id.tv_shop).performClick();
		// Receipt is confirmed only after the dialog, which moves the server's order to state "3".
		assertTrue(dialogTexts().contains("确定收货?"));
		tapDialog("确定");
		idleUntil(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		// rowOf is called inside the wait so each check sees the reloaded state text.
		idleUntil(() -> "已收货".equals(text(rowOf(screen, SHIPPED), R.id.tv_order_state)));
		assertEquals("3", stored("orders", "order_code", SHIPPED).get("state"));
	}

	@Test
	public void deleteACancelledOrderButNotAPaidOne() {
		logIn();
		SubmitOrderActivity screen = openOrders();
		// Only cancelled orders show the delete icon; a paid one hides it.
		assertEquals(View.GONE, rowOf(screen, PAID).findViewById(R.id.img_order_del).getVisibility());
		View row = rowOf(screen, CANCELLED);
		assertEquals("订单已取消", text(row, R.id.tv_order_state));
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_order_del).getVisibility());
		row.findViewById(R.id.img_order_del).performClick();
		assertTrue(dialogTexts().contains("删除订单?"));
		tapDialog("确定");
		// Deleting removes the order from the list and from the server.
		idleUntil(() -> indexOf(orders(screen), CANCELLED) < 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(stored("orders", "order_code", CANCELLED));
	}

	@Test
	public void trackAShipment() {
		logIn();
		SubmitOrderActivity screen = openOrders();
		View row = rowOf(screen, RECEIVED);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_select_logistics).getVisibility());
		row.findViewById(R.id.btn_select_logistics).performClick();
		LogisticsActivity tracking = next(screen, LogisticsActivity.class);
		LinearLayout steps = tracking.findViewById(R.id.ll_group);
		idleUntil(() -> steps.getChildCount() > 0);
		// Four steps, newest first: the signed-for step at index 0 and the courier's pickup at
		// index 3.
		assertEquals(4, steps.getChildCount());
		assertEquals("已签收,签收人:本人", text(steps.getChildAt(0), R.id.tv_content));
		assertEquals("顺丰速运已收取快件", text(steps.getChildAt(3), R.id.tv_content));
		assertEquals("已签收", text(tracking, R.id.tv_status));
		assertEquals("顺丰速运", text(tracking, R.id.tv_wuliu));
		assertEquals("SF1000000001", text(tracking, R.id.tv_order));
		assertEquals("1件商品", text(tracking, R.id.tv_num));
		// A paid order that has not shipped shows no tracking button.
		assertEquals(View.GONE, rowOf(screen, PAID).findViewById(R.id.btn_select_logistics).getVisibility());
	}

	@Test
	public void trackingNumberTheCourierDoesNotKnow() {
		logIn();
		// Built directly with its five extras, the first a tracking number the courier lookup does
		// not recognise.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class)
				.putExtra("wlid", "YT9999999999").putExtra("wlmc", "yuantong").putExtra("purl", "works/4.jpg")
				.putExtra("num", "1").putExtra("phone", "95554");
		LogisticsActivity tracking = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
		// The empty view appears once the lookup returns nothing, and no step rows are added.
		idleUntil(() -> tracking.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		assertTrue(text(tracking, R.id.tv_empty).startsWith("暂时没有查到快递信息"));
		assertEquals("物流单号暂无结果", text(tracking, R.id.tv_status));
		assertFalse(((LinearLayout) tracking.findViewById(R.id.ll_group)).getChildCount() > 0);
	}
}
