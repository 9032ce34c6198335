/*
 * Shows a qualification that has only a picture: a title chosen by type and the document image
 * downloaded from the file server. The host sets the qualification and supplier before the view
 * exists, and saved state restores them after recreation. onViewCreated reads the intent, binds
 * views and sets the title, starts a background download, and wires clicks. The download thread
 * stores its bitmap in a field and signals mHandler, which shows it or toasts the error. Edit
 * opens the edit screen and finishes the host; tapping the picture opens a full image view.
 */
package com.lanvaro.cloud.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.AddQualificiationActivity;
import com.lanvaro.cloud.activity.UpLoadImageViewActvity;
import com.lanvaro.cloud.bean.ImageInfo;
import com.lanvaro.cloud.bean.Qualification;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.http.Session;
import com.lanvaro.cloud.utils.NotificationsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 其他状态的资质资料展示fragment
 **/
public class ShowSimpleFragment extends Fragment implements View.OnClickListener {
	private Qualification mQualification;
	/**
	 * Set by the download thread before SHOW_IMAGE is posted and read by mHandler.
	 */
	private Bitmap bitmap;
	private Supplier mSupplier;
	private RelativeLayout mEditBtn;
	private ImageView mUploadImgIv;
	private static final int SHOW_IMAGE = 0;
	private static final int LOAD_FAILED = 1;
	/**
	 * The intent's extra_type value, forwarded to the edit screen as is.
	 */
	private String mExtraFrom;

	private TextView mTitleTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 系统重建时 setQualification 不会再调用，从保存的状态取回
		if (savedInstanceState != null) {
			mQualification = (Qualification) savedInstanceState.getSerializable("qualification");
			mSupplier = (Supplier) savedInstanceState.getSerializable("supplier");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("qualification", mQualification);
		outState.putSerializable("supplier", mSupplier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_look_qualification_simple, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Order matters: the title and views must be set before the download result or a click
		// uses them.
		handleIntent();
		initViews(view);
		setViews();
		setListeners();
	}

	private void handleIntent() {
		mExtraFrom = getActivity().getIntent().getStringExtra("extra_type");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View view) {
		mUploadImgIv = (ImageView) view.findViewById(R.id.iv_upload_img);
		mEditBtn = (RelativeLayout) view.findViewById(R.id.rl_edit_btn);
		mTitleTv = (TextView) view.findViewById(R.id.tv_title);
		// Precondition: mQualification is set and qualType is numeric text, since nothing here
		// catches a parse failure or a null.
		String qualType = mQualification.getQualType();
		Integer type = Integer.valueOf(qualType) - 1;
		// Code minus one picks the title: "1" gives 0, the storefront photo; "3" gives 2, the
		// affiliation proof; any other code keeps the layout's title.
		if (type == 0) {
			mTitleTv.setText("门头照（门贴）");
		} else if (type == 2) {
			mTitleTv.setText("隶属证明");
		}
	}

	private void setViews() {
		if (mQualification != null) {
			String path = mQualification.getPath();
			// Path is appended to the query unencoded; the download needs a set qualification.
			final String url = "http://files.example/api/fileupload/download/?file=" + path;
			new Thread() {
				@Override
				public void run() {
					loadRmoteImage(url);
				}
			}.start();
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
			// The session token authorizes the request to the file server.
			conn.setRequestProperty("Authorization", Session
					.get(getActivity()).getToken());
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			conn.connect();

			try (InputStream is = conn.getInputStream()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Half width and height, so a 2000x1500 image decodes to 1000x750.
				options.inSampleSize = 2;
				options.inTempStorage = new byte[5 * 1024];
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} finally {
				// Runs after the stream closes, whether decoding succeeded or threw.
				conn.disconnect();
			}
			// Posted after any successful read; a null bitmap from undecodable data clears the
			// image.
			mHandler.sendEmptyMessage(SHOW_IMAGE);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.obtainMessage(LOAD_FAILED, e).sendToTarget();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_IMAGE:
				mUploadImgIv.setImageBitmap(bitmap);
				break;
			case LOAD_FAILED:
				NotificationsUtil.ToastReasonForFailure(mUploadImgIv.getContext(), (Exception) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	private void setListeners() {
		mEditBtn.setOnClickListener(this);
		mUploadImgIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_edit_btn:
			luachEditActivity();
			break;
		case R.id.iv_upload_img:
			lookBigImage();
			break;
		default:
			break;
		}
	}

	public static final int UPLOAD_IMAGE_ACTVITY = 18;
	public static final int TO_SELECT_PHOTO = 3;

	private void lookBigImage() {
		String path = mQualification.getPath();
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setUrl(path);
		Intent intent = new Intent(getActivity(), UpLoadImageViewActvity.class);
		intent.putExtra("imageInfo", imageInfo);
		// Request code 18 goes to the activity's onActivityResult, not this fragment's.
		getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
	}

	private void luachEditActivity() {
		if (mQualification != null) {
			Intent intent = new Intent(getActivity(),
					AddQualificiationActivity.class);
			intent.putExtra("qualification", mQualification);
			intent.putExtra("supplier", mSupplier);
			intent.putExtra("extra_type", mExtraFrom);
			startActivity(intent);
			// Finishing the host keeps this screen from showing stale data after an edit.
			getActivity().finish();
		}
	}

	public void setQualification(Qualification qualification) {
		this.mQualification = qualification;
	}

	/**
	 * Must be called before an edit click for the supplier to reach the edit screen.
	 */
	public void setSuppliser(Supplier supplier) {
		mSupplier = supplier;
	}

}
