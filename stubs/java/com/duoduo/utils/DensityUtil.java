// Stand-in for the com.duoduo utility library: dp to pixel conversion.
package com.duoduo.utils;

import android.content.Context;

public class DensityUtil {

	private DensityUtil() {
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
