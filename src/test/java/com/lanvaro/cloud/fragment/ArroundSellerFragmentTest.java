/*
 * Exercises the nearby-shops fragment hosted in a bare BaseActivity: shops listed nearest first,
 * paging at the end of the list, pull-to-refresh, the filter screen round trip, locating again
 * when no city is known, and the adapter's phone dialog. showLocated writes the city, coordinates
 * and a city id mapping into Session before showing the fragment, so the first load needs no
 * locating. The relocate test instead disables the location providers and installs
 * BeijingGeocoder, so any address comes from that shadow. Results of started screens are handed
 * back with receiveResult.
 */
package com.lanvaro.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.duoduo.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.ArroundDetailActivity;
import com.lanvaro.cloud.activity.ArroundSearchActivity;
import com.lanvaro.cloud.activity.BaseActivity;
import com.lanvaro.cloud.adapter.ArroundListAdapter;
import com.lanvaro.cloud.bean.CityProvince;
import com.lanvaro.cloud.bean.NearbyShop;
import com.lanvaro.cloud.http.Session;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ArroundSellerFragmentTest extends AppTestBase {

	/** The device's geocoder: every place is on 东长安街 in 北京市. */
	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		/**
		 * Any coordinates give the same single address, so the relocate test's session values are
		 * fixed whatever position is reported.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("北京市");
			address.setAddressLine(0, "北京市东城区东长安街");
			return Collections.singletonList(address);
		}
	}

	private BaseActivity activity;
	private ArroundSellerFragment fragment;
	private ListView list;

	private void show() {
		// A plain BaseActivity is enough to host the fragment under android.R.id.content.
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		fragment = new ArroundSellerFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the pending transactions makes the commit take effect now, so getView is not
		// null on the next line.
		activity.getSupportFragmentManager().executePendingTransactions();
		list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_arround)).getRefreshableView();
	}

	/** Signed in and located at 天安门 in 北京市, the list's first page shown. */
	private void showLocated() throws Exception {
		signIn();
		Session session = Session.get(context);
		session.setCityName("北京市");
		session.setLat(39.9087);
		session.setLng(116.3975);
		CityProvince beijing = new CityProvince();
		beijing.setId("110100");
		beijing.setName("北京市");
		// A one-city list maps the session's city name to id 110100.
		session.configCityId(Collections.singletonList(beijing));
		show();
		// 16 counts the refresh header at position 0 plus the first page's shops.
		waitFor(() -> list.getCount() == 16);
	}

	/** The shop of a list row (row 0 is the refresh header). */
	private NearbyShop shop(int row) {
		// Row 0 is not a NearbyShop, so callers pass 1 or more.
		return (NearbyShop) list.getItemAtPosition(row);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNearestShopsFirstAndOpensTheTappedOne() throws Exception {
		showLocated();
		// list.getAdapter() includes the header, so position 1 is the first shop.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("老北京炸酱面馆", text(row, R.id.tv_item_name));
		// Index 2 of getCompoundDrawables is the right-hand drawable, which the name shows for
		// this shop.
		assertNotNull(((TextView) row.findViewById(R.id.tv_item_name)).getCompoundDrawables()[2]);
		assertEquals("拉手商家", text(row, R.id.tv_item_islashou));
		assertEquals("已下线", text(row, R.id.tv_item_onoff));
		assertEquals("600m", text(row, R.id.tv_item_distance));
		assertEquals("总销售额:5000元", text(row, R.id.tv_item_sales));
		// Starting at 2 compares each shop with the one above it, so distances must never decrease
		// down the list.
		for (int i = 2; i < list.getCount(); i++) {
			assertTrue(Double.parseDouble(shop(i).getDistance()) >= Double.parseDouble(shop(i - 1).getDistance()));
		}

		// The id argument is taken from the list, so the click reaches the fragment as a real tap
		// would.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, list.getItemIdAtPosition(3));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArroundDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(shop(3).getId(), detail.getStringExtra("id"));
	}

	@Test
	@Config(shadows = BeijingGeocoder.class)
	public void withoutCityLocatesAgainThenLists() throws Exception {
		signIn();
		LocationManager manager = context.getSystemService(LocationManager.class);
		// With both providers off, locating cannot get a position, and the fragment shows
		// location_failure at once.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		show();
		TextView tip = fragment.getView().findViewById(R.id.tipTextView);
		Button again = fragment.getView().findViewById(R.id.nextActivityButton);
		assertEquals(context.getString(R.string.location_failure), tip.getText().toString());

		// no fix: the locate fails
		again.performClick();
		waitFor(() -> context.getString(R.string.load_failed).equals(tip.getText().toString()));
		// The second tap changes the button's text to location_again.
		again.performClick();
		assertEquals(context.getString(R.string.location_again), again.getText().toString());

		// Only the network provider is enabled, and the position is then supplied by
		// locateInBeijing.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		again.performClick();
		locateInBeijing(manager);
		waitFor(() -> list.getCount() == 16);
		Session session = Session.get(context);
		// The session now holds the geocoder's locality as the city, the id for that city, and the
		// geocoder's address line.
		assertEquals("北京市", session.getCityName());
		assertEquals("110100", session.getCityId());
		assertEquals("北京市东城区东长安街", session.getAddressName());
		// Distance "600" is the first shop's distance from the new position.
		assertEquals("600", shop(1).getDistance());
	}

	@Test
	public void filterRefusesAreaWithNearbyOrderAndReloadsWithTheChoice() throws Exception {
		showLocated();
		fragment.getView().findViewById(R.id.iv_right_one).performClick();
		// The filter control starts ArroundSearchActivity for a result; that intent is reused when
		// the result is handed back.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		ArroundSearchActivity search = Robolectric.buildActivity(ArroundSearchActivity.class, request).setup().get();
		Spinner category = search.findViewById(R.id.sp_arround_category);
		Spinner area = search.findViewById(R.id.sp_arround_area);
		Spinner sort = search.findViewById(R.id.sp_arround_sort);
		// Category and area each reach 6 entries once loaded from the backend.
		waitFor(() -> category.getCount() == 6 && area.getCount() == 6);
		assertEquals("附近", sort.getSelectedItem());
		assertEquals(context.getString(R.string.please_choose), area.getSelectedItem());

		// An area combined with the default nearby sort is refused with search_limit_info, and the
		// screen stays open.
		area.setSelection(2);
		search.findViewById(R.id.bt_confirm).performClick();
		assertEquals(context.getString(R.string.search_limit_info), ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		// Sort position 0 is not the nearby sort, so the same area is accepted and the screen
		// finishes.
		sort.setSelection(0);
		search.findViewById(R.id.bt_confirm).performClick();
		assertTrue(search.isFinishing());
		shadowOf(activity).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// 6 is the header plus 5 shops from the chosen area.
		waitFor(() -> list.getCount() == 6);
		for (int i = 1; i < list.getCount(); i++) {
			assertEquals("海淀区", shop(i).getShopArea());
			// Row 1 is skipped because it has no row above it; bought money must not increase down
			// the list.
			assertTrue(i == 1 || Double.parseDouble(shop(i).getBoughtMoney()) <= Double.parseDouble(shop(i - 1).getBoughtMoney()));
		}
	}

	@Test
	public void loadsPageTwoAtTheEndAndPullRefreshesToPageOne() throws Exception {
		showLocated();
		// Reaching the last row loads page two: 16 rows grow to 23, that is 7 more shops.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getCount() == 23);
		// The first shop of page two is no nearer than the last shop of page one, so ordering
		// holds across pages.
		assertTrue(Double.parseDouble(shop(16).getDistance()) >= Double.parseDouble(shop(15).getDistance()));

		// The list is moved to the top and the looper idled, so the pull gesture starts at the
		// header.
		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		View ptr = fragment.getView().findViewById(R.id.lv_arround);
		long t = SystemClock.uptimeMillis();
		// The finger moves 250 pixels down over 200 milliseconds; releasing refreshes to page one,
		// back to 16 rows.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
		waitFor(() -> list.getCount() == 16);
	}

	@Test
	public void phoneRowOfAShopOffersItsNumbers() {
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		NearbyShop shop = new NearbyShop();
		shop.setShopAddr("北京市东城区东长安街1号");
		// The comma separates two numbers in one phone field.
		shop.setShopTel("010-1234,5678");
		ArroundListAdapter adapter = new ArroundListAdapter(activity);
		adapter.setData(Collections.singletonList(shop));
		// Child 1 of group 0 is the shop's phone row, so clicking it opens the number dialog.
		adapter.getChildView(0, 1, true, null, null).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The field splits at the comma into two entries, and the first is the part before the
		// comma.
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		assertEquals("010-1234", dialog.getListView().getAdapter().getItem(0));
	}
}
