/*
 * Shows one saved qualification document of a supplier: fixed labels and field values chosen by
 * its type, and a picture of the document fetched from the file server. The host calls
 * setQualification and setSupplier before the view exists, and onSaveInstanceState/onCreate carry
 * both across recreation. onViewCreated then reads the host intent, binds views and fills them by
 * type, starts the background image download, and wires the clicks. The download thread hands its
 * bitmap or failure to mHandler, which updates the ImageView on the handler's thread. Tapping edit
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lanvaro.cloud.utils.PictureUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 其他类型的资质资料展示fragment
 **/
public class ShowCommonQualFragment extends Fragment implements
		View.OnClickListener {
	private Qualification mQualification;
	/**
	 * Written by the download thread just before SHOW_IMAGE is posted and read by mHandler when it
	 * handles that message; only one load runs per view creation.
	 */
	private Bitmap bitmap;
	/**
	 * Message codes passed from loadRmoteImage to mHandler; LOAD_FAILED carries the IOException as
	 * msg.obj.
	 */
	protected static final int SHOW_IMAGE = 0;
	protected static final int LOAD_FAILED = 1;
	private Supplier mSupplier;
	/**
	 * Read from the host activity's intent and handed unchanged to the edit screen.
	 */
	private String mExtraType;

	private TextView mTitleTv;

	private TextView mHintTv1, mContentTv1;
	private TextView mHintTv2, mContentTv2;
	private TextView mHintTv3, mContentTv3;
	private TextView mHintTv4, mContentTv4;
	private ImageView mUploadImgIv;
	private RelativeLayout mEditBtn;
	/**
	 * Extra rows that showOtherQual and showYuYingShi hide with GONE so their space collapses.
	 */
	private LinearLayout mItemLayout;
	private LinearLayout mItemLayoutS;

	private View mLineView;
	private View mLineViewS;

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
		// Same keys that onCreate reads back; both beans go in as Serializable.
		outState.putSerializable("qualification", mQualification);
		outState.putSerializable("supplier", mSupplier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qualification_common,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: views must be bound before they are filled or clicked, and mQualification
		// must already be set or restored, or the type switch and the download are skipped.
		super.onViewCreated(view, savedInstanceState);

		handleIntent();
		initViews(view);
		setViews();
		setListeners();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void handleIntent() {
		// Null when the host intent has no such extra; it is still forwarded to the edit screen.
		mExtraType = getActivity().getIntent().getStringExtra("extra_type");
	}

	private void initViews(View view) {
		mTitleTv = (TextView) getView(view, R.id.tv_title);

		mHintTv1 = (TextView) getView(view, R.id.tv_hint1);
		mHintTv2 = (TextView) getView(view, R.id.tv_hint2);
		mHintTv3 = (TextView) getView(view, R.id.tv_hint3);
		mHintTv4 = (TextView) getView(view, R.id.tv_hint4);

		mContentTv1 = (TextView) getView(view, R.id.tv_content1);
		mContentTv2 = (TextView) getView(view, R.id.tv_content2);
		mContentTv3 = (TextView) getView(view, R.id.tv_content3);
		mContentTv4 = (TextView) getView(view, R.id.tv_content4);

		mUploadImgIv = (ImageView) getView(view, R.id.iv_upload);
		mEditBtn = (RelativeLayout) getView(view, R.id.rl_edit_btn);
		mItemLayout = (LinearLayout) getView(view, R.id.ll_item_layout);
		mLineView = getView(view, R.id.line_view);
		mItemLayoutS = (LinearLayout) getView(view, R.id.ll_item_layout2);
		mLineViewS = getView(view, R.id.line_view2);
		// Runs last because every show method writes into the views bound above.
		showFrameByType();
	}

	/**
	 * The numeric qualType picks the label set; the code minus one is the case, e.g. "5" gives 4
	 * and the medical licence layout, "11" gives 10 and the generic layout.
	 */
	private void showFrameByType() {
		if (mQualification != null) {
			String qualType = mQualification.getQualType();
			int type = -1;
			try {
				// qualType codes start at 1
				type = Integer.valueOf(qualType) - 1;
			} catch (Exception e) {
				// Non-numeric or null qualType leaves type at -1, so no case matches and the
				// layout's default labels stay.
				e.printStackTrace();
			}
			switch (type) {
			case 0:
			case 1:
				showYingYeZhiZhao();
				break;
			case 2:
			case 3:
				showShuiWuDengJi();
				break;
			case 4:
				showYiLiaoZhiYe();
				break;
			case 5:
				showCanYinFuWu();
				break;
			case 6:
				showWeiShengXuKe();
				break;
			case 7:
				showYuLeJingYing();
				break;
			case 8:
				showYuYingShi();
				break;
			case 9:
				showShiPinLiuTong();
				break;
			case 10:
				showOtherQual();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Generic type: only name and remark rows are used, so the other rows and their dividers are
	 * hidden.
	 */
	private void showOtherQual() {
		mTitleTv.setText("其他");
		mHintTv1.setText("名称");
		mHintTv2.setText("备注");
		if (mQualification != null) {
			mContentTv1.setText(mQualification.getName());
			// An empty remark leaves whatever text the layout already has.
			if (!TextUtils.isEmpty(mQualification.getComment())) {
				mContentTv2.setText(mQualification.getComment());
			}
			mItemLayout.setVisibility(View.GONE);
			mLineView.setVisibility(View.GONE);
			mItemLayoutS.setVisibility(View.GONE);
			mLineViewS.setVisibility(View.GONE);
			String path = mQualification.getPath();
			// Starts a second image load through PictureUtils alongside setViews; both write to
			// mUploadImgIv, so whichever finishes last is what shows.
			PictureUtils.getInstance(getActivity()).display(mUploadImgIv, path);
		}
	}

	private void showShiPinLiuTong() {
		mTitleTv.setText("食品流通许可证");
		mHintTv1.setText("单位名称");
		mHintTv2.setText("许可证编号");
		mHintTv3.setText("负责人");
		mHintTv4.setText("有效期至");
		if (mQualification != null) {
			mContentTv1.setText(mQualification.getName());
			mContentTv2.setText(mQualification.getId());
			mContentTv3.setText(mQualification.getLegalRepresentative());
			mContentTv4.setText(mQualification.getValidTo());
			String path = mQualification.getPath();
			PictureUtils.getInstance(getActivity()).display(mUploadImgIv, path);
		}
	}

	/**
	 * No PictureUtils call in this branch; the picture comes only from the setViews download.
	 */
	private void showYuYingShi() {
		mTitleTv.setText("育婴师保育资格证");
		mHintTv1.setText("姓名");
		mHintTv2.setText("编号");
		mHintTv4.setText("签发日期");
		// Row 3 is hidden on both the label and value side; row 4 still shows the issue date.
		mHintTv3.setVisibility(View.GONE);
		if (mQualification != null) {
			mContentTv1.setText(mQualification.getName());
			mContentTv2.setText(mQualification.getId());
			mContentTv4.setText(mQualification.getIssueDate());
			mContentTv3.setVisibility(View.GONE);
			mItemLayout.setVisibility(View.GONE);
			mLineView.setVisibility(View.GONE);
		}
	}

	private void showYuLeJingYing() {
		mTitleTv.setText("娱乐经营许可证");
		mHintTv1.setText("单位名称");
		mHintTv2.setText("登记号");
		mHintTv3.setText("法定代表人");
		mHintTv4.setText("签发日期");
		if (mQualification != null) {
			mContentTv1.setText(mQualification.getName());
			mContentTv2.setText(mQualification.getId());
			mContentTv3.setText(mQualification.getLegalRepresentative());
			mContentTv4.setText(mQualification.getIssueDate());
			String path = mQualification.getPath();
			PictureUtils.getInstance(getActivity()).display(mUploadImgIv, path);
		}
	}

	private void showWeiShengXuKe() {
		mTitleTv.setText("卫生许可证");
		mHintTv1.setText("单位名称");
		mHintTv2.setText("登记号");
		mHintTv3.setText("法定代表人");
		mHintTv4.setText("有效期至");
		if (mQualification != null) {
			mContentTv1.setText(mQualification.getName());
			mContentTv2.setText(mQualification.getId());
			mContentTv3.setText(mQualification.getLegalRepresentative());
			mContentTv4.setText(mQualification.getValidTo());
			String path = mQualification.getPath();
			PictureUtils.getInstance(getActivity()).display(mUploadImgIv, path);
		}
	}

	private void showCanYinFuWu() {
		mTitleTv.setText("餐饮服务器许可证");
		mHintTv1.setText("单位名称");
		mHintTv2.setText("登记号");
		mHintTv3.setText("法定代表人");
		mHintTv4.setText("有效期至");
		if (mQualification != null) {
			mContentTv1.setText(mQualification.getName());
			mContentTv2.setText(mQualification.getId());
			mContentTv3.setText(mQualification.getLegalRepresentative());
			mContentTv4.setText(mQualification.getValidTo());
			String path = mQualification.getPath();
			PictureUtils.getInstance(getActivity()).display(mUploadImgIv, path);
		}
	}

	private void showYiLiaoZhiYe() {
		mTitleTv.setText("医疗执业机构许可证");
		mHintTv1.setText("机构名称");
		mHintTv2.setText("登记号");
		mHintTv3.setText("法定代表人");
		mHintTv4.setText("有效期至");
		if (mQualification != null) {
			mContentTv1.setText(mQualification.getName());
			mContentTv2.setText(mQualification.getId());
			mContentTv3.setText(mQualification.getLegalRepresentative());
			mContentTv4.setText(mQualification.getValidTo());
			mQualification.getPath();
		}
	}

	/**
	 * Uses issue date instead of a validity date, and loads the picture only through setViews.
	 */
	private void showShuiWuDengJi() {
		mTitleTv.setText("税务登记证");
		mHintTv1.setText("纳税人名称");
		mHintTv2.setText("证件编号");
		mHintTv3.setText("经营范围");
		mHintTv4.setText("签发日期");
		if (mQualification != null) {
			mContentTv1.setText(mQualification.getName());
			mContentTv2.setText(mQualification.getId());
			mContentTv3.setText(mQualification.getBusinessScope());
			mContentTv4.setText(mQualification.getIssueDate());
		}
	}

	/**
	 * Each field that is null or empty becomes "" before it is shown.
	 */
	private void showYingYeZhiZhao() {
		mTitleTv.setText("营业执照");
		mHintTv1.setText("名称");
		mHintTv2.setText("注册号");
		mHintTv3.setText("经营范围");
		mHintTv4.setText("截止日期");

		String name = mQualification.getName();
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		String id = mQualification.getId();
		if (TextUtils.isEmpty(id)) {
			id = "";
		}
		String businessScope = mQualification.getBusinessScope();
		if (TextUtils.isEmpty(businessScope)) {
			businessScope = "";
		}
		String path = mQualification.getPath();
		if (TextUtils.isEmpty(path)) {
			path = "";
		}
		String validTo = mQualification.getValidTo();
		if (TextUtils.isEmpty(validTo)) {
			validTo = "";
		}

		if (mQualification != null) {
			mContentTv1.setText(name);
			mContentTv2.setText(id);
			mContentTv3.setText(businessScope);
			// The validity date is shown only if it is non-empty and not the literal text "null";
			// otherwise the layout's text stays.
			if (!TextUtils.isEmpty(validTo)) {
				if (!"null".equals(validTo)) {
					mContentTv4.setText(validTo);
				}
			}
			PictureUtils.getInstance(getActivity()).display(mUploadImgIv, path);
		}
	}

	/**
	 * Overload of Fragment.getView() that looks up a child of the given root by id.
	 */
	public View getView(View view, int resId) {
		return view.findViewById(resId);
	}

	/**
	 * Network access runs on a fresh thread because it blocks; the result returns through
	 * mHandler.
	 */
	private void setViews() {
		if (mQualification != null) {
			String path = mQualification.getPath();
			// The stored path is appended to the download query as it is, without encoding.
			final String url = "http://files.example/api/fileupload/download/?file=" + path;
			new Thread() {
				@Override
				public void run() {
					loadRmoteImage(url);
				}
			}.start();
		}
	}

	/**
	 * Blocking download and decode; must not run on the main thread.
	 */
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

			// The session token is sent as the Authorization header so the file server accepts the
			// request.
			conn.setRequestProperty("Authorization", Session
					.get(getActivity()).getToken());

			// Only the connect timeout is set, at 5000 ms; reading uses the connection's default.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			try (InputStream is = conn.getInputStream()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and half height, a quarter of the pixels: a 2000x1500
				// image becomes 1000x750.
				options.inSampleSize = 2;
				// A 5120-byte scratch buffer for the decoder.
				options.inTempStorage = new byte[5 * 1024];
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} finally {
				conn.disconnect();
			}
			// Posted on every successful read; if the data could not be decoded, bitmap is null
			// and the ImageView is cleared.
			mHandler.sendEmptyMessage(SHOW_IMAGE);
		} catch (IOException e) {
			e.printStackTrace();
			// The exception travels as msg.obj so the handler can show its reason in a toast.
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

	/**
	 * Must be called before the view is created; after recreation onCreate restores the value
	 * instead.
	 */
	public void setQualification(Qualification qualification) {
		this.mQualification = qualification;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_edit_btn:
			luachEditActivity();
			break;
		case R.id.iv_upload:
			lookBigImage();
			break;
		default:
			break;
		}
	}

	public static final int UPLOAD_IMAGE_ACTVITY = 18;
	public static final int TO_SELECT_PHOTO = 3;

	/**
	 * Sends the raw stored path, not the download URL, to the full image screen.
	 */
	private void lookBigImage() {
		String path = mQualification.getPath();
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setUrl(path);
		Intent intent = new Intent(getActivity(), UpLoadImageViewActvity.class);
		intent.putExtra("imageInfo", imageInfo);
		// Started from the activity, so the result with request code 18 arrives in the activity's
		// onActivityResult, not the fragment's.
		getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
	}

	private void luachEditActivity() {
		if (mQualification != null) {
			Intent intent = new Intent(getActivity(),
					AddQualificiationActivity.class);
			intent.putExtra("qualification", mQualification);
			intent.putExtra("supplier", mSupplier);
			intent.putExtra("extra_type", mExtraType);
			startActivity(intent);
			// The host is finished, so saving on the edit screen does not return to this stale
			// view.
			getActivity().finish();
		}
	}

	public void setSupplier(Supplier supplier) {
		mSupplier = supplier;
	}

}
