/*
 * Edits or creates one food-licence qualification record, a distribution-service permit, inside
 * its host activity. The qualification, supplier and add-or-edit mode come from the activity's
 * intent. The form is prefilled from the qualification in edit mode. A picked photo goes through a
 * picker screen and then an upload screen, and the upload result becomes the image sent with the
 * record. On submit the form is validated and copied into the qualification, and after a confirm
 * dialog either the add or the edit API is called. A successful reply toasts the server message
 * and closes the activity; a failed one only toasts.
 */
package com.lanvaro.cloud.fragment;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 食品经营许可证_配送服务许可表单fragment
 */
public class FoodDistributionFragment extends BaseQualFragment implements ApiRequestListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView tv_signed_date_frame;

    private EditText et_food_name;

    private RelativeLayout mUploadBtn;
    private Button mCommitBtn;
    private EditText et_food_number;
    private EditText et_food_person;

    private String picPath;

    /**
     * Request code shared by the upload screen and the image viewer, so onActivityResult treats
     * both returns the same way.
     */
    public static final int UPLOAD_IMAGE_ACTVITY = 18;

    private ImageAdapter adapter;

    private ListView mImageListView;

    // 资质附件图片列表
    private ArrayList<ImageInfo> imageInfos;

    private ImageView iv_image;
    /**
     * Expected to be "extra_type_add" or "extra_type_edit"; it decides both the prefill in
     * initViews and which API the confirm dialog calls.
     */
    private String mExtraType;
    /**
     * Taken from the intent and used as the record being saved. handleSubmit overwrites its name,
     * id, legal representative and valid-to date before either API call reads it.
     */
    private Qualification mQualification;

    /**
     * Only addQualification reads it, for the spId of a new record.
     */
    private Supplier mSupplier;

    private RelativeLayout mSwitchDateBtn;

    /**
     * Request code for SelectPictureActivity; its result is the local photo path.
     */
    public static final int TO_SELECT_PHOTO = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_certificate, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the intent must be read before initViews prefills from mQualification,
        // and views must be found before setListeners attaches to them.
        handleIntent();
        initViews();
        setViews();
        setListeners();

    }

    private void handleIntent() {
        // Missing extras simply leave the fields null; nothing here checks them.
        Intent intent = getActivity().getIntent();
        mQualification = (Qualification) intent.getSerializableExtra("qualification");
        mSupplier = (Supplier) intent.getSerializableExtra("supplier");
        mExtraType = intent.getStringExtra("extra_type");
    }

    private void initViews() {
        // Views are looked up through the activity rather than the fragment's own view, so these
        // ids must resolve in the activity's hierarchy once this fragment's layout is attached.
        mUploadBtn = (RelativeLayout) getActivity().findViewById(R.id.rl_uploaded_food);
        tv_signed_date_frame = (TextView) getActivity().findViewById(R.id.tv_signed_date_frame_food);
        et_food_name = (EditText) getActivity().findViewById(R.id.et_food_name);
        et_food_number = (EditText) getActivity().findViewById(R.id.et_food_number);
        et_food_person = (EditText) getActivity().findViewById(R.id.et_food_person);
        // Prefill happens only in edit mode, and each empty value leaves the layout's default text
        // in place.
        if (mQualification != null && "extra_type_edit".equals(mExtraType)) {
            if (!TextUtils.isEmpty(mQualification.getName())) {
                et_food_name.setText(mQualification.getName());
            }
            if (!TextUtils.isEmpty(mQualification.getId())) {
                et_food_number.setText(mQualification.getId());
            }
            if (!TextUtils.isEmpty(mQualification.getLegalRepresentative())) {
                et_food_person.setText(mQualification.getLegalRepresentative());
            }
            if (!TextUtils.isEmpty(mQualification.getValidTo())) {
                tv_signed_date_frame.setText(mQualification.getValidTo());
            }
        }

        mSwitchDateBtn = (RelativeLayout) getActivity().findViewById(R.id.rl_food_date);
        iv_image = (ImageView) getActivity().findViewById(R.id.iv_miniature);
        mCommitBtn = (Button) getActivity().findViewById(R.id.btn_submit_food);

        // A fresh list each time; setData binds the adapter to this same instance, so later add or
        // clear calls on it only need notifyDataSetChanged.
        imageInfos = new ArrayList<ImageInfo>();
        adapter = new ImageAdapter(getActivity());
        mImageListView = (ListView) getActivity().findViewById(R.id.lv_image_uploading_food);
        setData();
    }

    private void setData() {
        if (mQualification != null) {
            String path = mQualification.getPath();
            // An empty path or the literal text "null" counts as no saved image. Any other path
            // becomes the single starting entry, stored as a URL.
            if (!TextUtils.isEmpty(path)&&!"null".equals(path)) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setUrl(path);
                imageInfo.setName("图片");
                imageInfos.add(imageInfo);
            }
        }
        adapter.setGroup(imageInfos);
        mImageListView.setAdapter(adapter);
        // Called after setAdapter so it measures the rows just bound.
        SetListViewHeightUtil.setListViewHeightBasedOnChildren(mImageListView);
    }

    private void setViews() {

    }

    private void setListeners() {
        // All three click targets share onClick, which dispatches on the view id.
        mUploadBtn.setOnClickListener(this);
        mSwitchDateBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        mImageListView.setOnItemClickListener(this);
    }

    /**
     * 
     * @Description: 确认提交资质的对话框
     */
    private void showCallDialog() {
        // "否" just dismisses. "是" dispatches on mExtraType, and any other mode value does nothing.
        new AlertDialog.Builder(getActivity()).setMessage("确定提交资质吗?")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if ("extra_type_add".equals(mExtraType)) {
                            addQualification();
                        } else if ("extra_type_edit".equals(mExtraType)) {
                            editQualification();
                        }
                    }
                }).show();
    }

    /**
     * 
     * @Description:编辑修改
     */
    public void editQualification() {
        String path;
        // The first image entry's URL wins over the saved path. After an upload, that entry is the
        // ImageInfo returned by the upload screen.
        if (imageInfos != null && imageInfos.size() > 0) {
            path = imageInfos.get(0).getUrl();
        } else {
            path = mQualification.getPath();
        }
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
        // Normalises "no image" to an empty string. For example, a path of "null" is sent as "".
        if(TextUtils.isEmpty(path)||"null".equals(path)){
            path="";
        }

        // Every field, including server timestamps and author, is echoed back from mQualification,
        // so the request carries the values handleSubmit copied in from the form.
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

        // The reply arrives in onSuccess or onError as API_QUAL_EDIT_FORM.
        AppApi.editQualification(getActivity(), this, params);

    }

    public void addQualification() {
        String path;
        if (imageInfos != null && imageInfos.size() > 0) {
            path = imageInfos.get(0).getUrl();
        } else {
            path = mQualification.getPath();
        }
        // Unlike the edit path, the owner id comes from the supplier extra, so adding needs both
        // mSupplier and mQualification to be non-null.
        String spId = mSupplier.getId();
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

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("spId", spId);
        params.put("qualType", qualType);
        params.put("path", path);
        // New records always start with status "0", whatever the qualification carried.
        params.put("status", "0");
        params.put("id", id);
        params.put("name", name);
        params.put("address", address);
        params.put("businessScope", businessScope);
        params.put("legalRepresentative", legalRepresentative);
        params.put("validFrom", validFrom);
        params.put("validTo", validTo);
        params.put("issueDate", issueDate);

        // The reply arrives in onSuccess or onError as API_QUAL_ADD_FORM.
        AppApi.addQualification(getActivity(), this, params);

    }

    private void handleAddQualification(Object obj) {
        if (obj instanceof Response) {
            Response response = (Response) obj;
            String msg = response.getMessage().getMsg();
            ShowMessage.showToast(getActivity(), msg);
        }

    }

    private void handleAddQualificationError(Object statusCode) {
        if (statusCode instanceof ResponseErrorMessage) {
            ResponseErrorMessage msg = (ResponseErrorMessage) statusCode;
            String message = msg.getMessage();
            ShowMessage.showToast(getActivity(), message);
        } else {
            ShowMessage.showToast(getActivity(), "添加失败！");
        }

    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // Add and edit share one success handler; replies for any other action are ignored here.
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

    /**
     * The toast is shown only when the reply is a Response, but the host activity is finished in
     * every case.
     */
    private void handleQualificationSucess(Object obj) {
        if (obj instanceof Response) {
            Response response = (Response) obj;
            String msg = response.getMessage().getMsg();
            ShowMessage.showToast(getActivity(), msg);
        }
        // 关闭activity
        getActivity().finish();
    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
        // On failure the screen stays open with its values, so the user can submit again.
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
        // The server's own message is shown when one is available; otherwise a generic failure
        // text is used.
        if (statusCode instanceof ResponseErrorMessage) {
            ResponseErrorMessage msg = (ResponseErrorMessage) statusCode;
            String message = msg.getMessage();
            ShowMessage.showToast(getActivity(), message);
        } else {
            ShowMessage.showToast(getActivity(), "操作失败！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_food_date:
            showTimerPicker();
            break;
        case R.id.rl_uploaded_food:
            uploadPic();
            break;
        case R.id.btn_submit_food:
            handleSubmit();
            break;
        default:
            break;
        }

    }

    /**
     * Checks run in order and stop at the first failure. First, the name must have at least 2
     * characters. Second, the number must contain "SP" anywhere, so "JY-SP01" passes and "123456"
     * fails. Third, there must be an image.
     */
    private void handleSubmit() {
         if (et_food_name.length() < 2) {
         ShowMessage.showToast(getActivity(), "单位名称不能为空，至少2字");
         }else if(!et_food_number.getText().toString().contains("SP")){
             ShowMessage.showToast(getActivity(), "许可证编号格式错误");
         } else {
         String path;
         // The same image choice as the API methods use: the first list entry's URL, else the
         // saved path.
         if (imageInfos != null && imageInfos.size() > 0) {
         path = imageInfos.get(0).getUrl();
         } else {
         path = mQualification.getPath();
         }
         // Form values are copied into mQualification only after all checks pass. They stay copied
         // even if the dialog is then cancelled.
         if(!TextUtils.isEmpty(path)&&!"null".equals(path)){
         // 编辑之后的值
         if (mQualification != null) {
         mQualification.setName(et_food_name.getText().toString());
         mQualification.setId(et_food_number.getText().toString());
         mQualification.setLegalRepresentative(et_food_person.getText().toString());
         mQualification.setValidTo(tv_signed_date_frame.getText().toString());
         }
         showCallDialog();
         }else{
         ShowMessage.showToast(getActivity(), "您还没有上传图片!");
         }
         }
    }

    private void showTimerPicker() {
        // The picker writes the chosen date into tv_signed_date_frame, and handleSubmit later
        // reads that text as validTo.
        DateTimePickerUtil.showDateTimePicker(getView(), getActivity(), tv_signed_date_frame);
    }

    private void uploadPic() {
        Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
        // The chosen photo returns through onActivityResult with TO_SELECT_PHOTO.
        startActivityForResult(intent, TO_SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled photo pick adds nothing. The picked photo is appended to the list and then
        // handed at once to the upload screen under UPLOAD_IMAGE_ACTVITY.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {
            picPath = data.getStringExtra("photo_path");
            String photo_path = data.getStringExtra("photo_path");

            ImageInfo imageInfo = new ImageInfo();
            // This entry carries only a local path, no URL, until the upload screen returns its
            // own ImageInfo.
            imageInfo.setPath(photo_path);
            imageInfo.setName("图片");
            imageInfos.add(imageInfo);
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(getActivity(), UpLoadImageActvity.class);
            intent.putExtra("imageInfo", imageInfo);
            startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
        } else if (requestCode == UPLOAD_IMAGE_ACTVITY && data != null) {
            imageInfos.clear();
            ImageInfo imageInfo = (ImageInfo) data.getSerializableExtra("imageInfo");
            imageInfos.add(imageInfo);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the image list open the viewer.
        switch (parent.getId()) {
        case R.id.lv_image_uploading_food:
            lookPic(position);
            break;

        default:
            break;
        }

    }

    private void lookPic(int position) {
        // The position indexes imageInfos directly, which matches the adapter rows because the
        // adapter was given this list.
        ImageInfo imageInfo = imageInfos.get(position);
        Intent intent = new Intent(getActivity(), UpLoadImageViewActvity.class);
        intent.putExtra("imageInfo", imageInfo);
        // The viewer is started through the host activity with the same request code as the upload
        // screen.
        getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
    }

}
