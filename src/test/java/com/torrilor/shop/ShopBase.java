package com.torrilor.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrilor.AppTest;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.OrderConfirmActivity;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.fragment.ShoppingCarFragment_3_0;
import com.torrilor.welcome.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the cart, order, address and points tests. */
abstract class ShopBase extends AppTest {

	/** The main screen with the cart tab open and the cart loaded. */
	static ShoppingCarFragment_3_0 openCartTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_shopcar).performClick();
		idleUntil(() -> cartOf(main) != null && cartOf(main).pAdapter != null);
		return cartOf(main);
	}

	private static ShoppingCarFragment_3_0 cartOf(MainActivity main) {
		for (Object f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ShoppingCarFragment_3_0) {
				return (ShoppingCarFragment_3_0) f;
			}
		}
		return null;
	}

	/** The main screen with the "mine" tab open and its summary loaded. */
	static MainActivity openCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_mine).performClick();
		idleUntil(() -> main.findViewById(R.id.tv_phone) != null && text(main, R.id.tv_phone).length() > 0);
		return main;
	}

	/** Logs the test user in and lets the login screen close (its start of the main screen is not looked at). */
	static void logIn() {
		LoginActivity login = signIn();
		idleUntil(login::isFinishing);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the main screen the login opened
		}
	}

	/** Opens the screen that the activity started next, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	/** The intent with which the activity started the screen (waits for it, as some start after an answer). */
	static Intent started(Activity from, Class<?> expected) {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + intent);
		}
		return intent;
	}

	/** Position of the cart item with this work name, -1 when it is not in the list. */
	static int position(List<ShoppingTreeBean> items, String name) {
		for (int i = 0; i < items.size(); i++) {
			if (name.equals(items.get(i).getPro_name())) {
				return i;
			}
		}
		return -1;
	}

	/** Position of the cart item with this id (the stored cart row), -1 when it is not in the list. */
	static int positionOfId(List<ShoppingTreeBean> items, int id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/** The row the list shows for the adapter's item at this position. */
	static View row(ListView list, ListAdapter adapter, int position) {
		return adapter.getView(position, null, list);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The order screen as a work's "buy now" opens it (one work, no specs), with the default address loaded. */
	static OrderConfirmActivity buyNow(String workId, String name, double price) {
		ShoppingTreeBean item = new ShoppingTreeBean();
		item.setCart_price(price);
		item.setPic("works/" + workId + ".jpg");
		item.setCount(1);
		item.setName(name);
		item.setPro_id(workId);
		List<ShoppingTreeBean> list = new ArrayList<>();
		list.add(item);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
				.putExtra("list", (Serializable) list).putExtra("amount", price).putExtra("num", 1).putExtra("temp", "3");
		OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
		idleUntil(() -> text(confirm, R.id.tv_name).length() > 0);
		return confirm;
	}

	/** The stock of a work as the server keeps it. */
	static int stock(String workId) {
		return Integer.parseInt((String) stored("works", "id", workId).get("stock"));
	}

	/** Taps the button of the latest dialog (a MaterialDialog) that reads this text. */
	static void tapDialog(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<View> found = new ArrayList<>();
		find(dialog.getWindow().getDecorView(), button, found);
		if (found.isEmpty()) {
			throw new AssertionError("no button " + button + " in the dialog");
		}
		found.get(0).performClick();
	}

	private static void find(View view, String text, List<View> out) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), text, out);
			}
		}
	}

	/** The message of the latest dialog. */
	static List<String> dialogTexts() {
		List<String> out = new ArrayList<>();
		texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
		return out;
	}

	private static void texts(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The stored row of a table whose column has this value, or null. */
	static Map<String, Object> stored(String table, String column, String value) {
		for (Map<String, Object> row : server.table(table)) {
			if (value.equals(row.get(column))) {
				return row;
			}
		}
		return null;
	}

	/** The points of a user as the server keeps them: the sum of the points history. */
	static int points(String uid) {
		int sum = 0;
		for (Map<String, Object> p : server.table("points")) {
			if (uid.equals(p.get("uid"))) {
				sum += Integer.parseInt((String) p.get("num"));
			}
		}
		return sum;
	}
}
