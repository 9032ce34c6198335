/*
 * Uploads the local image described by the "imageInfo" extra, using an AsyncTask with a progress
 * dialog. On success the server's reply message is stored as the image URL. The updated info is
 * returned with RESULT_OK. On failure a toast gives the reason. The activity finishes either way.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.bean.GeneralMesInfo;
import com.lanvaro.cloud.bean.ImageInfo;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.utils.ChokeUploadUtil;
import com.lanvaro.cloud.utils.NotificationsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 上传图片："imageInfo" 的本地 path 上传后，服务器返回的文件写进 url，以 RESULT_OK 返回 "imageInfo"；失败时提示原因，什么也不返回
 */
public class UpLoadImageActvity extends BaseActivity {
	private ImageInfo imageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageInfo = (ImageInfo) getIntent().getSerializableExtra("imageInfo");
		new UpLoadImageTask().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private class UpLoadImageTask extends AsyncTask<Void, Void, GeneralMesInfo> {
		/**
		 * This is set only on the background thread when the upload throws. onPostExecute then
		 * reads it to word the failure toast.
		 */
		private Exception mReason;

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected GeneralMesInfo doInBackground(Void... params) {
			try {
				// The file is sent under the field name "file" to the single-file upload address.
				return ChokeUploadUtil.getInstance(UpLoadImageActvity.this).uploadFile(imageInfo.getPath(), "file",
						AppApi.BASIC_URL + AppApi.URL_API_FILEUPLOAD_SINGLE, null);
			} catch (Exception e) {
				e.printStackTrace();
				mReason = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(GeneralMesInfo generalMesInfo) {
			hideProgressDialog();
			if (generalMesInfo != null) {
				ShowMessage.showToast(UpLoadImageActvity.this, "上传成功!");
				// The reply's msg field carries the stored file's address.
				imageInfo.setUrl(generalMesInfo.getMsg());
				Intent intent = new Intent();
				intent.putExtra("imageInfo", imageInfo);
				setResult(RESULT_OK, intent);
			} else {
				NotificationsUtil.ToastReasonForFailure(UpLoadImageActvity.this, mReason);
			}
			// The activity finishes in both branches, so the caller always gets control back.
			finish();
		}
	}
}
