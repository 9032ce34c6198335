/*
 * Tests of the app's request layer, meaning AppApi and AppService with the request and response
 * factories, run against the backend that the app reaches as its HTTP proxy. Most tests make a
 * call with a Replies listener and poll with waitFor until it reports. The listener's successes
 * and errors lists then hold what the app delivered. Some tests replace the backend with one that
 * has a single handler, or cut the network through the ConnectivityManager shadow, to reach the
 * error, cache and parameter paths.
 */
package com.lanvaro.cloud.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.duoduo.exception.HttpException;
import com.duoduo.http.RequestParams;
import com.duoduo.http.ResponseInfo;
import com.duoduo.http.callback.RequestCallBack;
import com.duoduo.http.client.HttpRequest;
import com.duoduo.utils.HttpUtils;
import com.lanvaro.cloud.AppTestBase;
import com.lanvaro.cloud.bean.UpdateVersion;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import standin.Backend;

public class AppServiceTest extends AppTestBase {

	@Test
	public void upgradeIsOfferedOnlyForAnOlderVersion() throws Exception {
		signIn();
		// The newest version is read from the backend's own seed data, so the test follows that
		// data; it assumes the value is newer than 1.0.0.
		String newest = backend.seed("core.json").getAsJsonObject("version").get("newestVersion").getAsString();
		Replies old = new Replies();
		Replies current = new Replies();
		AppApi.getUpgrageInfo(context, old, "1.0.0");
		AppApi.getUpgrageInfo(context, current, newest);
		// Both requests run at once, and the test waits until each listener has had a reply.
		waitFor(() -> old.any() && current.any());
		// isPromptUpgrade is "1" only when the client version is older than the newest one.
		assertEquals("1", ((UpdateVersion) old.successes.get(0)).getIsPromptUpgrade());
		assertEquals("0", ((UpdateVersion) current.successes.get(0)).getIsPromptUpgrade());
	}

	@Test
	public void unknownTokenIsRefusedWith401() {
		// No session on the backend holds this token, so the signed call is refused with 401.
		Session.get(context).setToken("not-a-token");
		Replies replies = new Replies();
		AppApi.getCityList(context, replies);
		waitFor(replies::any);
		assertEquals(401, ((ResponseErrorMessage) replies.errors.get(0)).getCode());
	}

	@Test
	public void changedSignIsRefusedWith400() throws Exception {
		signIn();
		Session session = Session.get(context);
		// The entity is built by the app's own factory, so it carries params, time and a valid
		// sign for this session.
		StringEntity entity = (StringEntity) ApiRequestFactory.getRequestEntity(
				AppApi.Action.GET_CITY_LIST_FORM, new HashMap<String, Object>(), session);
		String body = EntityUtils.toString(entity);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", session.getToken());
		params.addHeader("content-type", "application/x-www-form-urlencoded");
		// The pattern replaces the first hex digit after "sign=" with x, so the sign can no longer
		// match any MD5 hex digest while the rest of the body stays valid.
		params.setBodyEntity(new StringEntity(body.replaceAll("sign=[0-9a-f]", "sign=x"), "UTF-8"));
		AtomicReference<ResponseInfo<String>> reply = new AtomicReference<>();
		// Sending through HttpUtils directly skips the app's service, so the raw reply can be
		// passed to ApiResponseFactory below.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, AppApi.BASIC_URL + "api/city/list", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						reply.set(info);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// The backend returns a refusal as an HTTP 200 reply with the error code
						// in the body, so a transport failure here means the request never got
						// that far.
						throw new AssertionError(msg);
					}
				});
		waitFor(() -> reply.get() != null);
		Object error = ApiResponseFactory.getResponse(AppApi.Action.GET_CITY_LIST_FORM, reply.get());
		// The parsed reply is a ResponseErrorMessage whose code is the app's constant for a wrong
		// password or sign.
		assertEquals(AppApi.HTTP_RESPONSE_STATE_ERROR_PWDORSIGN, ((ResponseErrorMessage) error).getCode());
	}

	@Test
	public void replyWithoutPayloadEndsIn3002() throws Exception {
		backend.stop();
		// The new backend serves only api/geturl, without a sign-in check, and answers code 200
		// with a null businessObj.
		backend = new Backend(b -> b.handleOpen("api/geturl", req -> Backend.ok(null))).start();
		// Pointing the proxy port at the new server makes the app's next request reach it.
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		Replies replies = new Replies();
		AppApi.getLoginUrl(context, replies);
		waitFor(replies::any);
		// A success envelope with no payload is delivered as the single error "3002" and never as
		// a success.
		assertEquals(Arrays.asList("3002"), replies.errors);
	}

	@Test
	public void todoAsksForTheTypeItIsGiven() throws Exception {
		backend.stop();
		AtomicReference<String> type = new AtomicReference<>();
		// The handler records the "type" member of the request params, so the test can check what
		// the app sent.
		backend = new Backend(b -> b.handleOpen("api/todo/type/db/page", req -> {
			type.set(req.str("type"));
			return Backend.ok(null);
		})).start();
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		Replies replies = new Replies();
		AppApi.getTodo(context, replies, 3, 1);
		waitFor(replies::any);
		// The int type 3 reaches the backend as the text "3".
		assertEquals("3", type.get());
	}

	@Test
	public void offlineCachedReplyReachesTheListener() throws Exception {
		Field instance = HttpCacheManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Clearing the static singleton makes the next use create a fresh HttpCacheManager for
		// this test's context.
		instance.set(null, null);
		HashMap<String, Object> params = new HashMap<String, Object>();
		AppService service = new AppService(context, AppApi.Action.GET_LOGIN_URL_FORM, new Replies(), params);
		// The key comes from the same method the service uses to read its cache, applied to the
		// login-URL action's URL.
		String key = service.fromToCacheReadKey(null, true, AppApi.API_URLS.get(AppApi.Action.GET_LOGIN_URL_FORM));
		// The cache file lives at http/<key>_value under the context's cache dir; writing an
		// envelope there seeds a cached reply.
		File cached = new File(context.getCacheDir(), "http/" + key + "_value");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), "{\"code\":200,\"businessObj\":\"http://v.groupbuy.example/login\"}"
				.getBytes(StandardCharsets.UTF_8));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
		// With no active network the service cannot make the request, so the reply must come from
		// the cache file.
		shadowOf(cm).setActiveNetworkInfo(null);
		Replies replies = new Replies();
		new AppService(context, AppApi.Action.GET_LOGIN_URL_FORM, replies, params).post(true, false, false);
		waitFor(replies::any);
		// The listener gets the cached businessObj itself, not the whole envelope.
		assertEquals(Arrays.asList("http://v.groupbuy.example/login"), replies.successes);
	}

	@Test
	public void noNetworkReportsTimeoutThenNetworkFailed() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		Replies replies = new Replies();
		AppApi.getCityList(context, replies);
		// This is asserted without waitFor because, with no network, both errors arrive before
		// getCityList returns: first the timeout message, then "3003".
		assertEquals(Arrays.asList("连接超时", "3003"), replies.errors);
		// The second error is reported with the action NETWORK_FAILED instead of the call's own
		// action.
		assertEquals(AppApi.Action.NETWORK_FAILED, replies.errorActions.get(1));
		assertTrue(replies.successes.isEmpty());
	}
}
