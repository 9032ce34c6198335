// Stand-in for the com.duoduo utility library: one app-wide progress dialog.
package com.duoduo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

@SuppressWarnings("deprecation")
public class ShowProgress {

	private static ProgressDialog dialog;

	private ShowProgress() {
	}

	/** Shows a progress dialog, replacing one that is still open. */
	public static void ShowProgressOn(Context context, String title, String message) {
		ShowProgressOff();
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();
	}

	/** Dismisses the dialog, if any. */
	public static void ShowProgressOff() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// Its window is already gone.
			}
			dialog = null;
		}
	}
}
