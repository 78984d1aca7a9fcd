/*
 * Robolectric tests of the shopping cart: the cart tab's totals, ticks and expired-items footer,
 * the guest prompt, deleting items, and the separate cart screen that passes ticked items to order
 * confirmation. Rows are located by cart id or work name through position helpers over
 * listTreeBean, then rendered with row() so their checkboxes and delete buttons can be clicked.
 * Totals and counts are read back as text. One test seeds two extra cart rows into the shared
 * server and removes them in a finally block.
 */
package com.torrilor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.OrderConfirmActivity;
import com.torrilor.activitys.ShoppingCarActivity_3_0;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.fragment.ShoppingCarFragment_3_0;
import com.torrilor.welcome.LoginActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends ShopBase {

	@Test
	public void cartTabTotalsTheChosenItemsAndSetsExpiredOnesApart() {
		logIn();
		ShoppingCarFragment_3_0 cart = openCartTab();
		View tab = cart.getView();
		ListView list = tab.findViewById(R.id.mListView);
		// added 20 days ago: only in the grey footer list of expired items
		ListView expired = (ListView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("梅兰竹菊·四条屏", text(row(expired, expired.getAdapter(), 0), R.id.tv_name));
		// -1 means the expired work is not among the tickable items, so it can never enter the
		// totals.
		assertEquals(-1, position(cart.listTreeBean, "梅兰竹菊·四条屏"));

		tab.findViewById(R.id.layout_settle_accounts).performClick();
		// Settling with nothing ticked only shows a toast; no order screen starts.
		assertEquals("请选择一件商品", ShadowToast.getTextOfLatestToast());

		View print = row(list, cart.pAdapter, positionOfId(cart.listTreeBean, 2));
		assertEquals("￥560.00", text(print, R.id.tv_price));
		assertEquals("尺寸:50×70cm 装裱:无框", text(print, R.id.tv_type).trim());
		print.findViewById(R.id.mCheckBox).performClick();
		row(list, cart.pAdapter, positionOfId(cart.listTreeBean, 1)).findViewById(R.id.mCheckBox).performClick();
		// 1760.00 is the 560.00 print plus the work with cart id 1, which the cart screen test
		// totals alone as 1200.00; the count shows the two ticked rows.
		assertEquals("1760.00", text(tab, R.id.tv_amount));
		assertEquals("(2)", text(tab, R.id.tv_product_number));

		CheckBox all = tab.findViewById(R.id.mCheckBox);
		all.performClick();
		// Ticking "all" sets every entry of the adapter's selection list to true.
		assertFalse(cart.pAdapter.getSelect().contains(false));
		row(list, cart.pAdapter, 0).findViewById(R.id.mCheckBox).performClick();
		assertFalse("unticking one item unticks 'all'", all.isChecked());
		// Two taps: the first ticks everything again and the second unticks everything, leaving
		// 0.00 and the count hidden.
		all.performClick();
		all.performClick();
		assertEquals("0.00", text(tab, R.id.tv_amount));
		assertEquals(View.GONE, tab.findViewById(R.id.tv_product_number).getVisibility());
	}

	@Test
	public void cartTabAsksAGuestToLogIn() {
		// No logIn() here, so the main screen opens as a guest.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_shopcar).performClick();
		// Runs the queued tab switch so the cart fragment and its view exist before they are read.
		shadowOf(main.getMainLooper()).idle();
		View tab = main.getSupportFragmentManager().findFragmentById(R.id.mframeLayout).getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_not_login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.rl_content).getVisibility());

		tab.findViewById(R.id.btn_sure).performClick();
		Intent login = started(main, LoginActivity.class);
		// The login screen gets this_finish set to 1; getIntExtra would return the default 0 if
		// the extra were absent.
		assertEquals(1, login.getIntExtra("this_finish", 0));
	}

	@Test
	public void removeAnItemButNotAPrizeWonInAnActivity() {
		logIn();
		ShoppingCarFragment_3_0 cart = openCartTab();
		ListView list = cart.getView().findViewById(R.id.mListView);

		// Cart id 6 is a prize won in an activity: its delete button only shows a toast, with no
		// confirm dialog.
		row(list, cart.pAdapter, positionOfId(cart.listTreeBean, 6)).findViewById(R.id.tv_item_bgaswipe_delete).performClick();
		assertEquals("活动所得，不能删除", ShadowToast.getTextOfLatestToast());

		row(list, cart.pAdapter, positionOfId(cart.listTreeBean, 7)).findViewById(R.id.tv_item_bgaswipe_delete).performClick();
		assertTrue(dialogTexts().contains("确定删除?"));
		tapDialog("确定");
		// The row leaves listTreeBean only after the deletion round trip, hence the wait; the
		// prize's row and server record stay.
		idleUntil(() -> positionOfId(cart.listTreeBean, 7) < 0);
		assertNull(stored("cart", "id", "7"));
		assertTrue(positionOfId(cart.listTreeBean, 6) >= 0);
		assertTrue(stored("cart", "id", "6") != null);
	}

	@Test
	public void removingAnItemKeepsTheTicksOfTheOthers() {
		// Server times are in seconds; item 90 is one second newer than 91, and the first
		// assertion shows the newest row comes first.
		long now = System.currentTimeMillis() / 1000L;
		// Each triple is cart id, work id and creation time.
		for (String[] item : new String[][] {{"90", "10", String.valueOf(now)}, {"91", "14", String.valueOf(now - 1)}}) {
			Map<String, Object> added = new HashMap<>();
			added.put("id", item[0]);
			added.put("uid", "1");
			added.put("pro_id", item[1]);
			added.put("num", "1");
			added.put("attr_id", "");
			added.put("type", "0");
			added.put("created", item[2]);
			server.add("cart", added);
		}
		// The finally block removes both rows even when an assertion fails, so the server's cart
		// is left as seeded.
		try {
			logIn();
			ShoppingCarFragment_3_0 cart = openCartTab();
			View tab = cart.getView();
			ListView list = tab.findViewById(R.id.mListView);
			assertEquals(0, positionOfId(cart.listTreeBean, 90));
			row(list, cart.pAdapter, positionOfId(cart.listTreeBean, 91)).findViewById(R.id.mCheckBox).performClick();
			// 5.00 is the price of work 14, the same amount the checkout test covers with 500
			// points.
			assertEquals("5.00", text(tab, R.id.tv_amount));

			// Position 0 is item 90, the unticked one; deleting it shifts 91, so 91's row is
			// looked up again afterwards.
			row(list, cart.pAdapter, 0).findViewById(R.id.tv_item_bgaswipe_delete).performClick();
			tapDialog("确定");
			idleUntil(() -> positionOfId(cart.listTreeBean, 90) < 0);
			CheckBox tick = row(list, cart.pAdapter, positionOfId(cart.listTreeBean, 91)).findViewById(R.id.mCheckBox);
			// Ticks must stay with the items rather than their positions, or 91 would lose its
			// tick when the list shrinks and the total would change.
			assertTrue("the ticked item is still ticked", tick.isChecked());
			assertEquals("5.00", text(tab, R.id.tv_amount));
		} finally {
			server.remove("cart", "id", "90");
			server.remove("cart", "id", "91");
		}
	}

	@Test
	public void cartScreenOfAWorkChecksOutTheChosenItem() {
		logIn();
		ShoppingCarActivity_3_0 screen = Robolectric.buildActivity(ShoppingCarActivity_3_0.class).setup().get();
		// The test waits until the screen's pAdapter exists before reading rows.
		idleUntil(() -> screen.pAdapter != null);
		ListView list = screen.findViewById(R.id.mListView);
		int painting = positionOfId(screen.listTreeBean, 1);
		row(list, screen.pAdapter, painting).findViewById(R.id.mCheckBox).performClick();
		// This screen is an activity, so the amount is read from its window's decor view.
		assertEquals("1200.00", text(screen.getWindow().getDecorView(), R.id.tv_amount));

		screen.findViewById(R.id.layout_settle_accounts).performClick();
		Intent confirm = started(screen, OrderConfirmActivity.class);
		// This screen passes temp as the string "0".
		assertEquals("0", confirm.getStringExtra("temp"));
		@SuppressWarnings("unchecked")
		List<ShoppingTreeBean> chosen = (List<ShoppingTreeBean>) confirm.getSerializableExtra("list");
		assertEquals(1, chosen.size());
		assertEquals("1", chosen.get(0).getPro_id());
		assertEquals(screen.listTreeBean.get(painting).getId(), chosen.get(0).getId());
	}
}
