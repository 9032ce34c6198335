/*
 * Handles push-service broadcasts by intent action: message payloads are only logged, bind results
 * are parsed and reported to the server, and notification clicks open MainActivity. The report
 * goes through AppApi.userPush with this receiver as the listener, so the server reply comes back
 * through onSuccess or onError. Both dispatch on the Action to a handler for each call.
 */
package com.lanvaro.cloud.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvaro.cloud.activity.MainActivity;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受推送消息的广播机制
 *
 */
public class MyPushMessageReceiver extends BroadcastReceiver implements ApiRequestListener {
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

    AlertDialog.Builder builder;

	/**
	 * 接受推送消息透传的广播机制
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);

		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			// 获取消息内容
			String message = intent.getExtras().getString("message_string");
			Log.i(TAG, "onMessage: " + message);
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			// 处理绑定等方法的返回数据，用方法名区分处理逻辑
			// 获取方法
			String method = intent
					.getStringExtra("method");
			// 参数
			int result = intent.getIntExtra("error_msg",0);
			// The content extra carries the bind result as bytes, which are decoded with the
			// platform default charset before JSON parsing.
			String content = new String(intent.getByteArrayExtra("content"));

			Log.d(TAG, "onMessage: method : " + method);
			Log.d(TAG, "onMessage: result : " + result);
			Log.d(TAG, "onMessage: content : " + content);
			JSONObject responseParams;
			try {
				// The IDs sit under response_params; a missing key makes getString throw, the
				// catch below logs it, and the upload is skipped.
				responseParams = new JSONObject(content).getJSONObject("response_params");

				String type = "0";
				String appId = responseParams.getString("appid");
				String channerId = responseParams.getString("channel_id");
				String userId = responseParams.getString("user_id");

				// These keys, including the channerId spelling, are passed to AppApi.userPush as
				// request parameters; type is always sent as "0".
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", type);
				map.put("userId", userId);
				map.put("appId", appId);
				map.put("channerId", channerId);

				AppApi.userPush(context, this, map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.d(TAG, "intent=" + intent.toUri(0));

			// 跳转至应用的Activity，需要给Activity设置一个特殊的Extra，表明是推送标记打开的
			Intent aIntent = new Intent(context, MainActivity.class);
			aIntent.putExtra("extra_type",
					"extra_type_push");
			// A receiver's context has no activity task, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(aIntent);
		}
	}

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // Only the user push action is handled here; replies for other actions are ignored.
        switch (method) {
            case API_USER_PUSH_FORM:
                handleUserPush(obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
        switch (method) {
            case API_USER_PUSH_FORM:
                handleUserPushError(statusCode);
                break;
            default:
                break;
        }
    }

    private void handleUserPush(Object obj) {
    }
    private void handleUserPushError(Object statusCode) {
    }

}
