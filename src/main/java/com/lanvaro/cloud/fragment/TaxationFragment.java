/*
 * Collects and submits a taxpayer qualification: the name, taxpayer number, business scope, issue
 * date and one image. The host activity's intent supplies a Qualification, a Supplier and a mode
 * string, and the mode decides whether the form is prefilled and whether submission adds or edits.
 * Picking a picture starts a selection activity and then an upload activity, and their results
 * rebuild the image list that backs the ListView. On submit, the input is validated, copied into
 * the held Qualification and confirmed in a dialog before AppApi is called. On success the server
 * message is shown as a toast and the host activity finishes.
 */
package com.lanvaro.cloud.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.SelectPictureActivity;
import com.lanvaro.cloud.activity.UpLoadImageActvity;
import com.lanvaro.cloud.activity.UpLoadImageViewActvity;
import com.lanvaro.cloud.adapter.ImageAdapter;
import com.lanvaro.cloud.bean.ImageInfo;
import com.lanvaro.cloud.bean.Qualification;
import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.utils.DateTimePickerUtil;
import com.lanvaro.cloud.utils.SetListViewHeightUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 纳税人资质
 *
 */
public class TaxationFragment extends BaseQualFragment implements ApiRequestListener, View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Request code for the picture-selection activity; onActivityResult matches it and then starts
	 * the upload step.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Request code shared by the upload activity and the image viewer; any result carrying data
	 * for this code replaces the image list.
	 */
	public static final int UPLOAD_IMAGE_ACTVITY = 18;
	private Qualification mQualification;
	private Supplier mSupplier;
	/** 本Activity做的是 添加 or 修改 */
	private String mExtraType;
	private EditText et_tax_name, et_tax_description,et_tax_number;
	private TextView tv_signed_date_frame;
	private RelativeLayout mUploadBtn,mTimerPickerBtn;
	private ImageView iv_image;
	private Button mCommitBtn;
	/**
	 * Images shown in the list; the first entry's URL is the path that gets submitted, falling
	 * back to the qualification's own path when the list is empty.
	 */
	private List<ImageInfo> imageInfos;
	private ImageAdapter adapter;
	private ListView mImageListView;
	private String picPath;

	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	 
		return inflater.inflate(R.layout.fragment_tax_check, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// handleIntent must run before initViews, because the prefill and setData read
		// mQualification and mExtraType.
		handleIntent();
		initViews();
		setViews();
		setListeners();
	}
	private void handleIntent() {
		Intent intent = getActivity().getIntent();
		mQualification = (Qualification) intent.getSerializableExtra("qualification");
		mSupplier = (Supplier) intent.getSerializableExtra("supplier");
		mExtraType = intent.getStringExtra("extra_type");
	}

	private void initViews() {
		// Views are looked up through the activity rather than through the fragment's own view, so
		// these IDs must resolve within the whole activity layout.
		mUploadBtn = (RelativeLayout)getActivity().findViewById(R.id.rl_uploaded_tax);
		tv_signed_date_frame = (TextView)getActivity().findViewById(R.id.tv_signed_date_frame_tax);
		et_tax_name = (EditText)getActivity().findViewById(R.id.et_tax_name);
		et_tax_number = (EditText)getActivity().findViewById(R.id.et_tax_number);
		et_tax_description = (EditText)getActivity().findViewById(R.id.et_tax_description);
		// Prefill happens only in edit mode and only with non-empty values; note that the taxpayer
		// number field is filled from the qualification's id.
		if(mQualification!=null&&"extra_type_edit".equals(mExtraType)){
			if(!TextUtils.isEmpty(mQualification.getName()))
				et_tax_name.setText(mQualification.getName());
			if(!TextUtils.isEmpty(mQualification.getId()))
				et_tax_number.setText(mQualification.getId());
			if(!TextUtils.isEmpty(mQualification.getBusinessScope()))
				et_tax_description.setText(mQualification.getBusinessScope());
			if(!TextUtils.isEmpty(mQualification.getIssueDate()))
				tv_signed_date_frame.setText(mQualification.getIssueDate());
		}
		mTimerPickerBtn = (RelativeLayout)getActivity().findViewById(R.id.rl_tax_date);
		iv_image = (ImageView)getActivity().findViewById(R.id.iv_miniature);
		mCommitBtn = (Button)getActivity().findViewById(R.id.btn_submit_tax);
		imageInfos = new ArrayList<ImageInfo>();
		adapter = new ImageAdapter(getActivity());
		mImageListView = (ListView)getActivity().findViewById(R.id.lv_image_uploading_tax);
		setData();
	}
	private void setData() {
		if(mQualification!=null){
			String path = mQualification.getPath();
			// A path that is empty or the literal text "null" counts as no image, so the list
			// stays empty.
			if((!TextUtils.isEmpty(path))&&!"null".equals(path)){
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setUrl(path);
				imageInfo.setName("图片");
				imageInfos.add(imageInfo);
			}
			
		}
		adapter.setGroup(imageInfos);
		mImageListView.setAdapter(adapter);
		// Sizes the list from its children after the adapter is set, so this call must follow
		// setAdapter.
		SetListViewHeightUtil.setListViewHeightBasedOnChildren(mImageListView);
	}
	private void setViews() {
	}

	private void setListeners() {
		mUploadBtn.setOnClickListener(this);
		mTimerPickerBtn.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		
		mImageListView.setOnItemClickListener(this);
	}
	private void showCallDialog() {
		new AlertDialog.Builder(getActivity())
				.setMessage("确定提交资质吗?")
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
 
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the two known mode strings send a request; any other value
								// closes the dialog without doing anything.
								if("extra_type_add".equals(mExtraType))
									addQualification();
								else if("extra_type_edit".equals(mExtraType))
									editQualification();
							}
						}).show();
	}
	public void editQualification() {
		String path = "";
		if(imageInfos!=null&&imageInfos.size()>0)
			path = imageInfos.get(0).getUrl();
		else
			path = mQualification.getPath();
		String spId = mQualification.getSpId();
		String qualType = mQualification.getQualType();
		String status = mQualification.getStatus();
		String id = mQualification.getId();
		String name = mQualification.getName();
		String address = mQualification.getAddress();
		String businessScope = mQualification.getBusinessScope();
		String legalRepresentative = mQualification.getLegalRepresentative();
		String validFrom = mQualification.getValidFrom();
		String validTo = mQualification.getValidTo();
		String issueDate = mQualification.getIssueDate();
		String ctime = mQualification.getCtime();
		String mtime = mQualification.getMtime();
		String authorUid = mQualification.getAuthorUid();

		// In edit mode, an empty path or the text "null" is sent as an empty string.
		if (TextUtils.isEmpty(path)||"null".equals(path))
			path = "";

		// Creation and modification times, author and spId come unchanged from the loaded
		// qualification, while the user-edited fields were copied into mQualification by
		// handleSubmit before the dialog appeared.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("spId", spId);
		params.put("qualType", qualType);
		params.put("path", path);
		params.put("ctime", ctime);
		params.put("mtime", mtime);
		params.put("status", status);
		params.put("authorUid", authorUid);
		params.put("id", id);
		params.put("name", name);
		params.put("address", address);
		params.put("businessScope", businessScope);
		params.put("legalRepresentative", legalRepresentative);
		params.put("validFrom", validFrom);
		params.put("validTo", validTo);
		params.put("issueDate", issueDate);
		AppApi.editQualification(getActivity(), this, params);
	}

	public void addQualification() {
		String path = "";
		if(imageInfos!=null&&imageInfos.size()>0)
			path = imageInfos.get(0).getUrl();
		else
			path = mQualification.getPath();
		// When adding, the supplier's id becomes spId and status is forced to "0" whatever the
		// qualification held; no timestamps or author are sent.
		String spId = mSupplier.getId();
		String qualType = mQualification.getQualType();
		String status = mQualification.getStatus();
		status = "0";
		String id = mQualification.getId();
		String name = mQualification.getName();
		String address = mQualification.getAddress();
		String businessScope = mQualification.getBusinessScope();
		String legalRepresentative = mQualification.getLegalRepresentative();
		String validFrom = mQualification.getValidFrom();
		String validTo = mQualification.getValidTo();
		String issueDate = mQualification.getIssueDate();


		Map<String, Object> params = new HashMap<String, Object>();
		params.put("spId", spId);
		params.put("qualType", qualType);
		params.put("path", path);
		params.put("status", status);
		params.put("id", id);
		params.put("name", name);
		params.put("address", address);
		params.put("businessScope", businessScope);
		params.put("legalRepresentative", legalRepresentative);
		params.put("validFrom", validFrom);
		params.put("validTo", validTo);
		params.put("issueDate", issueDate);
		AppApi.addQualification(getActivity(), this, params);
	}


	private void handleAddQualification(Object obj) {
		if (obj instanceof Response) {
			Response response = (Response) obj;
			String msg = response.getMessage().getMsg();
			ShowMessage.showToast(getActivity(), msg);
		}

	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		// Add and edit successes share one handler, which toasts the server message and finishes
		// the host activity.
		switch (method) {
		case API_QUAL_ADD_FORM:
			handleQualificationSucess(obj);
			break;
		case API_QUAL_EDIT_FORM:
			handleQualificationSucess(obj);
			break;

		default:
			break;
		}

	}
	private void handleQualificationSucess(Object obj) {
		if (obj instanceof Response) {
			Response response = (Response) obj;
			String msg = response.getMessage().getMsg();
			ShowMessage.showToast(getActivity(), msg);
		}
		getActivity().finish();
	}


	@Override
	public void onError(AppApi.Action method, Object statusCode) {
		// On failure only a toast is shown and the screen stays open, so the user can submit
		// again.
		switch (method) {
		case API_QUAL_ADD_FORM:
			handleQualificationError(statusCode);
			break;
		case API_QUAL_EDIT_FORM:
			handleQualificationError(statusCode);
			break;

		default:
			break;
		}
	}
	private void handleQualificationError(Object statusCode) {
		// A structured error shows its own message; any other error object gets a generic failure
		// toast.
		if (statusCode instanceof ResponseErrorMessage) {
			ResponseErrorMessage msg = (ResponseErrorMessage) statusCode;
			String message = msg.getMessage();
			ShowMessage.showToast(getActivity(), message);
		} else
			ShowMessage.showToast(getActivity(), "操作失败！");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tax_date:
			showTimerPiker();
			break;
		case R.id.rl_uploaded_tax:
			uploadPic();
			break;
		case R.id.btn_submit_tax:
			handleSubmit();
			break;
		default:
			break;
		}
	}
	private void handleSubmit() {
		
		// Checks run in order and stop at the first failure, each with its own toast; for example,
		// a one-character name fails here even if every other field is valid.
		if (et_tax_name.length()<2) {
			ShowMessage.showToast(getActivity(),"纳税人名称不能为空，至少2字");
			 
		} else if (et_tax_number.getText().length() < 2 || et_tax_number.length() > 50) {
			// Reached when the taxpayer number is shorter than 2 or longer than 50 characters; a
			// 15-character number passes.
			ShowMessage.showToast(getActivity(), "最小输入2位 最多50位!");
 
		} else if (TextUtils.isEmpty(et_tax_description.getText().toString())) {
			ShowMessage.showToast(getActivity(), "请填写经营范围!");
	 
		} else if(TextUtils.isEmpty(tv_signed_date_frame.getText().toString())||isTodayOrLater(tv_signed_date_frame.getText().toString())){
			// Reached when no date is picked or the picked date is today or later, so only past
			// issue dates pass.
			ShowMessage.showToast(getActivity(), "请选择签发日期,今日之前!");
		
		}else if(TextUtils.isEmpty((imageInfos!=null&&imageInfos.size()>0)?imageInfos.get(0).getUrl():mQualification.getPath())
				||"null".equals((imageInfos!=null&&imageInfos.size()>0)?imageInfos.get(0).getUrl():mQualification.getPath())){
			// Reached when the image path is empty or the text "null"; the path is the first list
			// entry's URL, or the qualification's path if the list is empty.
			ShowMessage.showToast(getActivity(), "您还没有上传图片!");
			
		}else{
			// Form values are written into mQualification so that addQualification and
			// editQualification read them from it after confirmation; if no qualification was
			// passed in, nothing is copied.
			if(mQualification!=null){
				mQualification.setName(et_tax_name.getText().toString());
				mQualification.setId(et_tax_number.getText().toString());
				mQualification.setBusinessScope(et_tax_description.getText().toString());
				mQualification.setIssueDate(tv_signed_date_frame.getText().toString());
			}
			showCallDialog();
		}
	}
	 
	/** 日期是否为今天或之后 */
	private boolean isTodayOrLater(String compareDate){
		 // Formats today as yyyy-MM-dd and compares strings; for zero-padded dates in that
		 // pattern, character order matches date order, so today's date gives compareTo 0 and
		 // returns true, while any earlier date returns false.
		 SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		String nowTime = df.format(new Date());
		return (compareDate.compareTo(nowTime)>=0);
	}

	private void uploadPic() {
		Intent intent = new Intent(getActivity(),SelectPictureActivity.class);
		// Started from the fragment, so the result returns to this fragment's onActivityResult
		// with TO_SELECT_PHOTO.
		startActivityForResult(intent, TO_SELECT_PHOTO);

	}
	private void showTimerPiker(){
		DateTimePickerUtil.showDateTimePicker(getView(), getActivity(), tv_signed_date_frame);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(parent.getId()){
		case R.id.lv_image_uploading_tax:
			lookPic(position);
			break;
		}
		
	}
	private void lookPic(int postion) {
		// position indexes imageInfos directly, which relies on the adapter showing that same list
		// in order.
		ImageInfo imageInfo = imageInfos.get(postion);
		Intent intent = new Intent(getActivity(),UpLoadImageViewActvity.class);
		intent.putExtra("imageInfo", imageInfo);
		// Started through the activity, so under Android's rules the result goes to the host
		// activity's onActivityResult rather than straight to this fragment.
		getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	super.onActivityResult(requestCode, resultCode, data);
		// The selected local picture is appended and shown at once, then handed to the upload
		// activity along with its ImageInfo.
		if (resultCode == getActivity().RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			String photo_path = data.getStringExtra("photo_path");
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setPath(photo_path);
			imageInfo.setName("图片");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
			
			Intent intent = new Intent(getActivity(),UpLoadImageActvity.class);
			intent.putExtra("imageInfo", imageInfo);
			startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
		}
		else if(requestCode == UPLOAD_IMAGE_ACTVITY&&data!=null){
 
			// A result from the upload activity or the viewer replaces the whole list with the
			// returned image, leaving exactly one entry; this branch does not check resultCode.
			imageInfos.clear();
			ImageInfo imageInfo = (ImageInfo) data.getSerializableExtra("imageInfo");
			imageInfos.add(imageInfo);
			adapter.notifyDataSetChanged();
		}
	}

}
