/*
 * Robolectric tests of the points pages: the balance and its history, the grid of products bought
 * with points, and the rules page. history() waits for the history list and unwraps its
 * HeaderViewListAdapter. Rows and grid cells are rendered with getView and a null convertView so
 * their text can be read without scrolling.
 */
package com.torrilor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.IntegralDetailsActivity;
import com.torrilor.activitys.IntegralProductActivity;
import com.torrilor.activitys.WebViewActivity;
import com.torrilor.views.paginggridview.PullGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsTest extends ShopBase {

	private static ListAdapter history(IntegralDetailsActivity page) {
		ListView list = page.findViewById(R.id.mListView);
		idleUntil(() -> list.getAdapter() != null);
		// The list has header or footer views, so the history adapter arrives wrapped and is
		// unwrapped here.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void seeMyPointsAndTheirHistory() {
		logIn();
		MainActivity main = openCentre();
		main.findViewById(R.id.rl_integral).performClick();
		IntegralDetailsActivity page = next(main, IntegralDetailsActivity.class);
		ListAdapter rows = history(page);
		// The balance shown equals the server's points for user 1.
		assertEquals(String.valueOf(points("1")), text(page, R.id.tv_amount));
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, page.findViewById(R.id.mListView));
			shown.add(text(row, R.id.tv_content) + " " + text(row, R.id.tv_num));
		}
		assertTrue(shown.contains("注册赠送 +500"));
		// The spend of 100 must come before the sign-up gift of 500, so entries run newest first;
		// a -1 from indexOf fails the first half.
		assertTrue("newest first", shown.indexOf("兑换积分商品 -100") >= 0
				&& shown.indexOf("兑换积分商品 -100") < shown.indexOf("注册赠送 +500"));
	}

	@Test
	public void browseProductsForPointsAndReadTheRules() {
		logIn();
		IntegralDetailsActivity page = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
		// Called only to wait until the page has loaded before its buttons are tapped.
		history(page);
		page.findViewById(R.id.btn_sure).performClick();
		IntegralProductActivity products = next(page, IntegralProductActivity.class);
		PullGridView grid = products.findViewById(R.id.mGridview);
		idleUntil(() -> grid.getAdapter() != null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			names.add(text(cell, R.id.tv_name) + " " + text(cell, R.id.tv_integral));
		}
		// Each cell shows the name and its price in points, in the grid's order.
		assertEquals(Arrays.asList("艺术明信片一套 300", "手绘帆布包 1200", "画展门票 500"), names);

		page.findViewById(R.id.tv_integral).performClick();
		WebViewActivity rules = next(page, WebViewActivity.class);
		WebView web = rules.findViewById(R.id.mWebView);
		// The rules link opens a web page with the points explanation file.
		assertEquals("http://gallery-host.example/art_plus/wiki/file/integral_explain.html", shadowOf(web).getLastLoadedUrl());
	}
}
