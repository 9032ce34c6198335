/*
 * Shows one image inside a DragImageView. The image comes from the server when the incoming
 * ImageInfo has a url, or is decoded from its local path otherwise. Only in the local case is the
 * upload button shown; a successful upload puts the server's reply into the ImageInfo url and
 * returns it to the caller. init reads the intent, sizes the view after its first layout, and then
 * picks the branch. Both AsyncTasks share the bitmap field and the lazily built progress dialog,
 * and onDestroy recycles that bitmap.
 */
package com.lanvaro.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.GeneralMesInfo;
import com.lanvaro.cloud.bean.ImageInfo;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.utils.ChokeUploadUtil;
import com.lanvaro.cloud.utils.NotificationsUtil;
import com.lanvaro.cloud.utils.PictureUtil;
import com.lanvaro.cloud.views.DragImageView;
import com.umeng.analytics.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片处理类
 */
public class UpLoadImageViewActvity extends BaseActivity implements
		View.OnClickListener {
	private ProgressDialog mProgressDialog;
	private ImageInfo imageInfo;
	private DragImageView iv_up_loading_act;
	private SharedPreferences prefs;
	private String url;
	private DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类
	private Button bt_send_restrict_num;
	protected ImageLoader imageLoader;
	/**
	 * Set either by the local decode in init or by loadRmoteImage on the download task's
	 * background thread. It is read in onPostExecute and recycled in onDestroy.
	 */
	private Bitmap bitmap = null;
	/**
	 * Stays 0 until the first layout pass, so it doubles as the flag for "view size already set".
	 */
	private int state_height;// 状态栏的高度
	private int window_width, window_height;// 屏幕宽高
	private ViewTreeObserver viewTreeObserver;
	private RelativeLayout  rl_upload_title;//标题栏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_upload_image);
		init();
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

	private void init() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		this.imageLoader = ImageLoader.getInstance();
		ImageView iv_back_electronic = (ImageView) findViewById(R.id.iv_back_electronic);
		rl_upload_title = (RelativeLayout) findViewById(R.id.rl_upload_title);
		iv_up_loading_act = (DragImageView) findViewById(R.id.iv_up_loading_act);
		bt_send_restrict_num = (Button) findViewById(R.id.bt_send_restrict_num);
		bt_send_restrict_num.setOnClickListener(this);
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		window_width = metric.widthPixels;
		window_height = metric.heightPixels;

		// The "imageInfo" extra is required: its url is read on the next lines without a null
		// check.
		imageInfo = (ImageInfo) this.getIntent().getSerializableExtra(
				"imageInfo");
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		this.url = imageInfo.getUrl();
		iv_up_loading_act.setmActivity(this);
		viewTreeObserver = iv_up_loading_act.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						// Global layout fires repeatedly, so this guard sizes the view only once,
						// after real heights are known.
						if (state_height == 0) {
							 // 获取状况栏高度
                            Rect frame = new Rect();
                            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                            state_height = frame.top;
                            // The drag area is the screen height minus the status bar and the
                            // title bar. For example, with a height of 1920, a status bar top of
                            // 72 and a title bar of 144, the area is 1704 tall and the full screen
                            // width wide.
                            iv_up_loading_act.setScreen_H(window_height-state_height-rl_upload_title.getHeight());
                            iv_up_loading_act.setScreen_W(window_width);
						}

					}
				});

		// A non-empty url means the image already exists on the server, so the download path is
		// taken and the upload button is hidden.
		if (url != null && !url.equals("")) {
			new DownloadImageTask().execute();
			this.bt_send_restrict_num.setVisibility(View.GONE);
		} else {
			this.bt_send_restrict_num.setVisibility(View.VISIBLE);
			// The stream is closed automatically. decodeStream returns null for undecodable data,
			// and an IOException is only printed, which leaves the view empty.
			try (FileInputStream fis = new FileInputStream(imageInfo.getPath())) {
				bitmap = BitmapFactory.decodeStream(fis);

				iv_up_loading_act.setImageBitmap(bitmap);

			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		iv_back_electronic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_restrict_num:

			String path = imageInfo.getPath();
			String url = imageInfo.getUrl();
			// Upload runs when url is null or empty, as init shows the button then.
			if (path != null && (url == null || url.equals(""))) {
				new UpLoadImageTask().execute();
			}

			break;
		}
	}

	private class DownloadImageTask extends
			AsyncTask<Void, Void, GeneralMesInfo> {
		/**
		 * Stays null when no exception was thrown, for example when decoding simply yields null.
		 */
		private Exception mReason;

		@Override
		protected void onPreExecute() {
			showProgressDialog2();
		}

		@Override
		protected GeneralMesInfo doInBackground(Void... params) {
			try {
				// The stored url is turned into a download address by AppApi, and the result lands
				// in the outer bitmap field. The task's return value is always null, so
				// onPostExecute checks bitmap instead.
				loadRmoteImage(AppApi.fileDownloadUrl(url));
			} catch (Exception e) {
				e.printStackTrace();
				mReason = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(GeneralMesInfo generalMesInfo) {
			dismissProgressDialog();
			if (bitmap != null) {
				iv_up_loading_act.setImageBitmap(bitmap);
			} else {
				NotificationsUtil.ToastReasonForFailure(
						UpLoadImageViewActvity.this, mReason);
			}
		}

	}

	private class UpLoadImageTask extends
			AsyncTask<Void, Void, GeneralMesInfo> {
		private Exception mReason;

		@Override
		protected void onPreExecute() {
			showProgressDialog2();
		}

		@Override
		protected GeneralMesInfo doInBackground(Void... params) {
			GeneralMesInfo generalMesInfo = null;
			try {
				// 上传文件
				String fileKey = "file";

				ChokeUploadUtil uploadUtil = ChokeUploadUtil
						.getInstance(UpLoadImageViewActvity.this);
				// Its result is not kept; the upload below sends the original file at imageInfo's
				// path.
				PictureUtil.getSmallBitmap(imageInfo.getPath());
				Map<String, String> paramss = new HashMap<String, String>();
				paramss.put("orderId", "11111");
				// The file is posted as form field "file" together with the paramss map. A null
				// result, or any exception caught below, leads to the failure toast.
				generalMesInfo = uploadUtil.uploadFile(imageInfo.getPath(),
						fileKey, "http://upload.example/api/fileupload/single",
						paramss);

			} catch (Exception e) {
				e.printStackTrace();
				mReason = e;
			}
			// Stays null on failure, which sends onPostExecute to the failure branch.
			return generalMesInfo;
		}

		@Override
		protected void onPostExecute(GeneralMesInfo generalMesInfo) {
			if (generalMesInfo != null) {
				ShowMessage.showToast(UpLoadImageViewActvity.this, "上传成功!");
				Intent intent = new Intent();
				// The server's msg is stored as the image's url before the ImageInfo is returned.
				imageInfo.setUrl(generalMesInfo.getMsg());
				intent.putExtra("imageInfo", imageInfo);
				// The caller has to read the returned Intent rather than test for RESULT_OK.
				setResult(RESULT_CANCELED, intent);
				finish();
			} else {
				NotificationsUtil.ToastReasonForFailure(
						UpLoadImageViewActvity.this, mReason);
			}
			// Runs on both branches. On success it runs after finish has been requested.
			dismissProgressDialog();
		}
	}

	private ProgressDialog showProgressDialog2() {
		// The dialog is created once and reused by both tasks, so title and message are set only
		// on the first call.
		if (mProgressDialog == null) {
			ProgressDialog dialog = new ProgressDialog(UpLoadImageViewActvity.this);
			dialog.setTitle("请稍后");
			dialog.setMessage(getString(R.string.loading));
			dialog.setIndeterminate(true);
			// Cancelling hides only the dialog; the running AsyncTask is not cancelled.
			dialog.setCancelable(true);
			mProgressDialog = dialog;
		}
		mProgressDialog.show();
		return mProgressDialog;
	}

	private void dismissProgressDialog() {
		try {
			// dismiss throws IllegalArgumentException when the dialog's window is no longer
			// attached, and that exception is swallowed here.
			mProgressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			// Do nothing.
		}
	}

	private void loadRmoteImage(String imgUrl) {
		URL fileURL = null;
		try {
			fileURL = new URL(imgUrl);
		} catch (MalformedURLException err) {
			err.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) fileURL
					.openConnection();
			conn.getURL();
			// The session token is sent as the Authorization header on the GET request.
			conn.setRequestProperty("Authorization", session.getToken());
			// This 5000 ms limit covers only establishing the connection, not reading the body.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			conn.connect();
			try (InputStream is = conn.getInputStream()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and half height, a quarter of the pixels. For example, a
				// 2000x1500 image becomes 1000x750.
				options.inSampleSize = 2;
				options.inTempStorage = new byte[5 * 1024];
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} finally {
				// Runs whether decoding succeeded or threw, so the connection is always released.
				conn.disconnect();
			}
		} catch (IOException e) {
			// An IOException leaves bitmap unchanged, so the task's onPostExecute shows the
			// failure toast with a null reason.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Recycling frees the pixel memory right away. The isRecycled check avoids recycling the
		// same bitmap twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

}
