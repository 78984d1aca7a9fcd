/*
 * Robolectric tests of the receiving-address screens: adding an address through the region
 * pickers, the add form's field checks, and editing then deleting a seeded address. Each test logs
 * in and drives the screens by clicking their views. When one screen starts another for a result,
 * the test builds the started activity from the captured intent and hands its result back with
 * receiveResult, because that round trip does not happen by itself. Each change is checked both on
 * screen and in the server rows that stored() returns.
 */
package com.torrilor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.AddAddressActivity;
import com.torrilor.activitys.EditAddressActivity;
import com.torrilor.activitys.ReceivingAddressActivity;
import com.torrilor.activitys.child.personalinfo.CityActivity;
import com.torrilor.activitys.child.personalinfo.ProvinceActivity;
import com.torrilor.activitys.child.personalinfo.RegionActivity;
import com.torrilor.bean.AddressListBean;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends ShopBase {

	/**
	 * Returns the address list once it has an adapter and is visible; callers reuse it to wait for
	 * a reload after a form hands back its result.
	 */
	private static ListView loaded(ReceivingAddressActivity addresses) {
		ListView list = addresses.findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		return list;
	}

	/**
	 * Linear search by detailed address over the adapter's items; the first match wins, and -1
	 * means no row matches, which the callers' waits treat as not yet reloaded.
	 */
	private static int indexOf(ListView list, String details) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (details.equals(((AddressListBean) list.getAdapter().getItem(i)).getDetailed_address())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Casts without a check, so the id must name an EditText on that screen.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void addAReceivingAddress() {
		logIn();
		MainActivity main = openCentre();
		main.findViewById(R.id.rl_address).performClick();
		ReceivingAddressActivity addresses = next(main, ReceivingAddressActivity.class);
		loaded(addresses);
		((BGATitlebar) addresses.findViewById(R.id.mTitleBar)).getRightCtv().performClick();
		// The title bar's right button starts the add form for a result; building the form from
		// the captured intent gives it the same extras.
		ShadowActivity.IntentForResult add = shadowOf(addresses).getNextStartedActivityForResult();
		AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add.intent).setup().get();
		type(form, R.id.edit_name, "周小南");
		type(form, R.id.edit_phone, "13900000009");
		type(form, R.id.edit_address_details, "文二路200号");
		// Tapping the region row starts the province picker, which pickRegion then walks through.
		form.findViewById(R.id.rl_region).performClick();
		pickRegion(form, "浙江省", "杭州市", "西湖区");
		// On screen the three picked names are joined with single spaces, while the stored row
		// keeps province, city and area as separate fields that concatenate without spaces.
		assertEquals("浙江省 杭州市 西湖区", text(form, R.id.tv_region));
		form.findViewById(R.id.btn_sure).performClick();
		idleUntil(form::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> stored = stored("addresses", "detailed_address", "文二路200号");
		// uid "1" is the logged-in test user; sex comes out "1" although the test never touches
		// the sex buttons, so that is the form's default (the edit test shows the other button
		// stores "0").
		assertEquals("1", stored.get("uid"));
		assertEquals("周小南 13900000009 1 浙江省杭州市西湖区", stored.get("contacts") + " " + stored.get("phone") + " "
				+ stored.get("sex") + " " + stored.get("province") + stored.get("city") + stored.get("area"));

		// Passes the finished form's result code and intent to the list screen, which reloads; the
		// wait ends once the new address is among its rows.
		shadowOf(addresses).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		idleUntil(() -> indexOf(loaded(addresses), "文二路200号") >= 0);
	}

	/** Picks a province, a city and a region in the three pickers the form opened. */
	private static void pickRegion(Activity form, String province, String city, String region) {
		// Each picker is reached with next() from the screen that started it; only the province
		// list is waited on, and the city and region rows are tapped as soon as their screens
		// exist.
		ProvinceActivity provinces = next(form, ProvinceActivity.class);
		idleUntil(() -> ((RecyclerView) provinces.findViewById(R.id.mRecyclerView)).getAdapter() != null);
		tapRow(provinces, province);
		CityActivity cities = next(provinces, CityActivity.class);
		tapRow(cities, city);
		RegionActivity regions = next(cities, RegionActivity.class);
		tapRow(regions, region);
		// Choosing the region closes all three pickers, leaving the form on top with the region
		// filled in.
		assertTrue(regions.isFinishing() && cities.isFinishing() && provinces.isFinishing());
	}

	@Test
	public void addressFormAsksForEachField() {
		logIn();
		// Built directly, without the list screen or an intent, since only the checks before
		// sending are under test.
		AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// Fields are checked in the order name, phone, region, one toast at a time, so an empty
		// form reports the name first.
		form.findViewById(R.id.btn_sure).performClick();
		assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_name, "周小南");
		// Ten digits, one short of the eleven-digit number that passes next.
		type(form, R.id.edit_phone, "1390000000");
		form.findViewById(R.id.btn_sure).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_phone, "13900000009");
		form.findViewById(R.id.btn_sure).performClick();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		// A failed check neither starts another screen nor closes the form.
		assertTrue("nothing was sent", shadowOf(form).getNextStartedActivity() == null && !form.isFinishing());
	}

	@Test
	public void editAndThenDeleteAnAddress() {
		logIn();
		ReceivingAddressActivity addresses = Robolectric.buildActivity(ReceivingAddressActivity.class).setup().get();
		ListView list = loaded(addresses);
		// The seeded address with this detail is the one with id 2, as the stored() checks below
		// confirm.
		View row = row(list, list.getAdapter(), indexOf(list, "漕溪北路1号"));
		row.findViewById(R.id.layout_edit_address).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(addresses).getNextStartedActivityForResult();
		EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, edit.intent).setup().get();
		// The edit form opens prefilled, region included, from the extras of the captured intent.
		assertEquals("上海市 上海市 徐汇区", text(form, R.id.tv_region));
		type(form, R.id.edit_address_details, "漕溪北路88号");
		form.findViewById(R.id.rb_woman).performClick();
		form.findViewById(R.id.btn_sure).performClick();
		idleUntil(form::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("漕溪北路88号", stored("addresses", "id", "2").get("detailed_address"));
		// The woman button stores sex "0".
		assertEquals("0", stored("addresses", "id", "2").get("sex"));
		shadowOf(addresses).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		idleUntil(() -> indexOf(loaded(addresses), "漕溪北路88号") >= 0);

		// The reload rebuilt the list, so the row is looked up again by its new detail.
		row = row(list, list.getAdapter(), indexOf(list, "漕溪北路88号"));
		row.findViewById(R.id.layout_edit_address).performClick();
		// This time the form is opened only to delete, so next() is enough and no result is handed
		// back.
		EditAddressActivity again = next(addresses, EditAddressActivity.class);
		((BGATitlebar) again.findViewById(R.id.mTitleBar)).getRightCtv().performClick();
		assertTrue(dialogTexts().contains("确定删除此地址?"));
		tapDialog("确定");
		idleUntil(again::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting removes the server row itself, so stored() finds nothing.
		assertNull(stored("addresses", "id", "2"));
	}
}
