// Stand-in for the com.duoduo utility library: short toasts (two spellings of the same call).
package com.duoduo.utils;

import android.content.Context;
import android.widget.Toast;

public class ShowMessage {

	private ShowMessage() {
	}

	/** Shows text as a short toast; a null text shows an empty one, a null context nothing. */
	public static void showToast(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}

	/** Same as showToast. */
	public static void ShowToast(Context context, String text) {
		showToast(context, text);
	}
}
