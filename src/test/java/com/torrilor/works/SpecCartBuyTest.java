/*
 * Tests choosing a work's specification in the spec dialog, adding to the cart, and buying at once
 * through OrderConfirmActivity. The spec dialog is a DialogFragment in the detail fragment's child
 * manager, tagged by the control that opened it: "dialog" for rl_select, "2" for the cart button
 * and "1" for buy. Stock and price are read from the dialog once both spec groups are chosen, and
 * cart rows are checked in the server's cart table.
 */
package com.torrilor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.activitys.OrderConfirmActivity;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.fragment.WorksDetailsFragment_4_0;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpecCartBuyTest extends WorkScreens {

	/** Taps a view of the page until its spec dialog (built once Product/product_type has answered) is up. */
	static Dialog specDialog(WorksDetailsFragment_4_0 work, int button, String tag) {
		// Clicks only while no fragment exists under the tag, so polling does not open a second
		// dialog, and keeps polling until that fragment's Dialog is showing.
		idleUntil(() -> {
			if (work.getChildFragmentManager().findFragmentByTag(tag) == null) {
				view(work, button).performClick();
			}
			DialogFragment f = (DialogFragment) work.getChildFragmentManager().findFragmentByTag(tag);
			return f != null && f.getDialog() != null && f.getDialog().isShowing();
		});
		return ((DialogFragment) work.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	static String shown(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void chooseASpecificationThenAddToCart() {
		logIn();
		WorksDetailsFragment_4_0 work = openWork("4");
		// Before any choice, the hint names the spec groups still to be chosen.
		assertEquals("请选择 尺寸 装裱 ", text(work, R.id.tv_select));

		Dialog spec = specDialog(work, R.id.rl_select, "dialog");
		assertEquals("请选择 尺寸 装裱 ", shown(spec, R.id.tv_type));
		tap(spec, "30×40cm");
		tap(spec, "实木框");
		// The stock line appears once both groups are chosen.
		idleUntil(() -> shown(spec, R.id.tv_stock).equals("库存3件"));
		assertEquals("¥420.0", shown(spec, R.id.tv_price));
		assertEquals("已选择 \"30×40cm\" \"实木框\" ", shown(spec, R.id.tv_type));
		// Closing the dialog copies the selection back to the page's tv_select.
		spec.findViewById(R.id.img_close).performClick();
		idleUntil(() -> text(work, R.id.tv_select).startsWith("已选择"));
		assertEquals("已选择 \"30×40cm\" \"实木框\" ", text(work, R.id.tv_select));

		// every spec chosen: the cart button adds at once
		view(work, R.id.ll_add_car).performClick();
		idleUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		// attr_id joins the chosen spec ids, each followed by a comma ("11,22,"); a work without
		// specs stores an empty string.
		cartRow("4", "11,22,");
	}

	@Test
	public void aClearedQuantityIsNotAddedToTheCart() {
		logIn();
		WorksDetailsFragment_4_0 work = openWork("4");
		Dialog spec = specDialog(work, R.id.ll_add_car, "2");
		tap(spec, "30×40cm");
		tap(spec, "实木框");
		idleUntil(() -> shown(spec, R.id.tv_stock).equals("库存3件"));
		((EditText) spec.findViewById(R.id.edit_num)).setText("");
		tap(spec, "确定");
		assertEquals("商品数量不能为0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addASingleWorkToTheCart() {
		logIn();
		WorksDetailsFragment_4_0 work = openWork("10");
		view(work, R.id.ll_add_car).performClick();
		idleUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		cartRow("10", "");
		// The badge is the second child of the cart button's parent; its number must equal the
		// count of cart rows for user "1".
		TextView badge = (TextView) ((ViewGroup) view(work, R.id.ll_shopping_car).getParent()).getChildAt(1);
		idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		long mine = server.table("cart").stream().filter(c -> "1".equals(c.get("uid"))).count();
		assertEquals(String.valueOf(mine), badge.getText().toString());
	}

	/**
	 * Throws an AssertionError naming the work when no row matches, so calling it on its own
	 * asserts that the row exists.
	 */
	private static Map<String, Object> cartRow(String work, String attrs) {
		return server.table("cart").stream()
				.filter(c -> "1".equals(c.get("uid")) && work.equals(c.get("pro_id")) && attrs.equals(c.get("attr_id")))
				.findFirst().orElseThrow(() -> new AssertionError("not in the cart: " + work));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void buyASingleWorkNow() {
		logIn();
		WorksDetailsFragment_4_0 work = openWork("2");
		view(work, R.id.ll_buy).performClick();
		Intent[] next = new Intent[1];
		// The order intent is started only after the server answers, so it is polled.
		idleUntil(() -> (next[0] = nextScreen()) != null);
		assertEquals(OrderConfirmActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("3", next[0].getStringExtra("temp"));
		// One copy of work 2 gives num 1 and an amount of 880.0.
		assertEquals(880.0, next[0].getDoubleExtra("amount", 0), 0);
		assertEquals(1, next[0].getIntExtra("num", 0));
		List<ShoppingTreeBean> list = (List<ShoppingTreeBean>) next[0].getSerializableExtra("list");
		assertEquals("江南雨巷", list.get(0).getName());
		assertEquals("2", list.get(0).getPro_id());

		// a work nobody can order now (out of stock, or held by another's unpaid order)
		WorksDetailsFragment_4_0 held = openWork("6");
		view(held, R.id.ll_buy).performClick();
		dialog("此作品已经被其他用户下单,但是还没有付款,您还有机会");
		assertEquals(null, nextScreen());
	}

	@Test
	public void buyAChosenSpecificationNow() {
		logIn();
		WorksDetailsFragment_4_0 work = openWork("4");
		Dialog spec = specDialog(work, R.id.ll_buy, "1");
		// The buy dialog hides the ll_bootom bar, leaving "确定" as the way to go on.
		assertFalse(spec.findViewById(R.id.ll_bootom).isShown());
		tap(spec, "确定");
		// Confirming with no choice made names the groups still missing.
		assertEquals("你还没有选择尺寸 装裱 ", ShadowToast.getTextOfLatestToast());

		// a spec sold out cannot be bought
		tap(spec, "50×70cm");
		tap(spec, "实木框");
		// 50×70cm with 实木框 has 0 in stock, so confirming is refused as a quantity of 0.
		idleUntil(() -> shown(spec, R.id.tv_stock).equals("库存0件"));
		tap(spec, "确定");
		assertEquals("商品数量不能为0", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextScreen());

		tap(spec, "无框");
		idleUntil(() -> shown(spec, R.id.tv_stock).equals("库存2件"));
		assertEquals("已选择 \"50×70cm\" \"无框\" ", shown(spec, R.id.tv_type));
		// tv_add raises the quantity from 1 to 2; the order then carries num 2 and amount 1120.0,
		// which is 2 × 560.0 for this spec.
		spec.findViewById(R.id.tv_add).performClick();
		tap(spec, "确定");
		Intent next = nextScreen();
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("temp"));
		assertEquals(2, next.getIntExtra("num", 0));
		assertEquals(1120.0, next.getDoubleExtra("amount", 0), 0);
	}
}
