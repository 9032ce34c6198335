/*
 * Checks the nearby-shop page and the deal page it opens. openShop signs in, starts the shop page
 * and waits for its deal list. tapDeal then clicks a deal and returns the intent that the shop
 * page started. The shop page must be opened with openShop before tapDeal can be used.
 */
package com.lanvaro.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.NearbyGoods;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArroundDetailActivityTest extends AppTestBase {

	/**
	 * Set by openShop and used by tapDeal, so each test calls openShop first.
	 */
	private ArroundDetailActivity detail;
	private ListView goods;

	/** The shop's page as the nearby list opens it, once its deals are shown. */
	private void openShop(String id) throws Exception {
		signIn();
		Intent intent = new Intent(context, ArroundDetailActivity.class).putExtra("id", id);
		detail = Robolectric.buildActivity(ArroundDetailActivity.class, intent).setup().get();
		goods = detail.findViewById(R.id.lv_shop_groupbuy);
		// The deals load asynchronously; any row at all means the list has been filled.
		waitFor(() -> goods.getCount() > 0);
	}

	/** Taps a deal of the shop's page: the intent of the deal page it starts. */
	private Intent tapDeal(int position) {
		// performItemClick needs a real row view, so one is taken from the adapter for that
		// position.
		goods.performItemClick(goods.getAdapter().getView(position, null, goods), position, position);
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void showsShopWithMarkerDialsAndOpensADeal() throws Exception {
		openShop("2002");
		// All requests are allowed to finish so the check for no error toast covers every one of
		// them.
		waitForRequests();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(2, goods.getCount());
		assertEquals("北京市海淀区中关村路11号", ((TextView) detail.findViewById(R.id.tv_shop_address)).getText().toString());
		// The source badge is hidden for shop 2002 and shown for shop 2001, as the next test
		// checks.
		assertEquals(View.GONE, detail.findViewById(R.id.iv_lashou).getVisibility());
		List<Marker> markers = ((MapView) detail.findViewById(R.id.mapview)).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		// The single marker sits at the shop's coordinates, compared within 1e-6 degrees.
		assertEquals(39.9207, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(116.4155, markers.get(0).getPosition().longitude, 1e-6);

		detail.findViewById(R.id.view_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-61235678", dial.getDataString());

		// The started intent carries the tapped deal as a NearbyGoods; row 1 holds goods 880121.
		Intent deal = tapDeal(1);
		assertEquals(ArroundGoodsDetailActivity.class.getName(), deal.getComponent().getClassName());
		assertEquals("880121", ((NearbyGoods) deal.getSerializableExtra("goods")).getGoodsId());
	}

	@Test
	public void dealPageLoadsTheSitesAddressAndKeepsLinksOnThatSite() throws Exception {
		openShop("2001");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_lashou).getVisibility());
		ArroundGoodsDetailActivity page = Robolectric.buildActivity(ArroundGoodsDetailActivity.class, tapDeal(0)).setup().get();
		WebView web = page.findViewById(R.id.web_detail);
		// The deal page loads the deal's address taken from the shop data.
		assertEquals("http://m.lashou.example/deal/view.php?id=880107&sort=default", shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// Links on the deal's own site stay in the WebView (false). Other sites and tel: links are
		// taken over (true), and a tel: link starts an activity carrying that number.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://m.lashou.example/deal/view.php?id=880114"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://m.meituan.example/deal/880114.html"));
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:010-61234567"));
		assertEquals("tel:010-61234567", shadowOf(page).getNextStartedActivity().getDataString());
	}
}
