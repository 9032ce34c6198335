// Stand-in for the UMeng analytics SDK: the app only reports page resume/pause, which this
// replacement ignores.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	/**
	 * Both calls do nothing in this stub, unlike UMeng, whose onResume and onPause record session
	 * and page durations for its analytics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
