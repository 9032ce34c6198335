/*
 * Shows a catering licence form, fills it from a Qualification when editing, and submits it as an
 * add or edit request. onActivityCreated reads the host activity's intent first, then looks up the
 * views, then wires the click listeners. A picked photo is added to imageInfos and sent on to an
 * upload screen, and the returned item then replaces the list. Submitting copies the form into
 * mQualification, checks the name, number and image, asks for confirmation, and then calls AppApi.
 * The ApiRequestListener callbacks show the server's message, and they close the host activity
 * when the request succeeds.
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
import java.util.List;
import java.util.Map;

/**
 * 餐饮证照
 */
public class CateringServicesFragment extends BaseQualFragment implements ApiRequestListener,
        View.OnClickListener {

    private TextView tv_signed_date_frame;
    private EditText et_repast_name;
    private EditText et_repast_number;
    private EditText et_repast_person;
    private RelativeLayout mUploadBtn;

    private RelativeLayout mSwitchDateBtn;
    private Button mCommitBtn;
    /**
     * Holds "extra_type_add" or "extra_type_edit" from the intent; it decides whether the fields
     * are prefilled and which API call the dialog's yes button makes, and any other value makes
     * that button do nothing.
     */
    private String mExtraType;
    private Qualification mQualification;
    private Supplier mSupplier;

    private ImageView iv_image;
    private String picPath;
    /**
     * Request code 3 marks the return from SelectPictureActivity; it is kept apart from 18 so
     * onActivityResult can tell the two screens apart.
     */
    public static final int TO_SELECT_PHOTO = 0x0003;
    public static final int UPLOAD_IMAGE_ACTVITY = 18;
    /**
     * Backs the list adapter; submission reads only index 0, using its URL as the image path.
     */
    private List<ImageInfo> imageInfos;

    private ListView imageListView;
    private ImageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent; the views are looked up later through the activity, which finds
        // them only after this view is attached.
        return inflater.inflate(R.layout.fragment_repast_certificate, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initViews, which reads mQualification and mExtraType to decide on
        // prefilling and to seed the image list.
        handleIntent();
        initViews();
        setViews();
        setListeners();
    }

    private void handleIntent() {
        Intent i = getActivity().getIntent();
        mQualification = (Qualification) i.getSerializableExtra("qualification");
        mSupplier = (Supplier) i.getSerializableExtra("supplier");
        mExtraType = i.getStringExtra("extra_type");
    }

    private void initViews() {

        mUploadBtn = (RelativeLayout)getActivity().findViewById(R.id.rl_uploaded_repast);
        tv_signed_date_frame = (TextView)getActivity().findViewById(R.id.tv_signed_date_frame_repast);

        et_repast_name = (EditText)getActivity().findViewById(R.id.et_repast_name);
        et_repast_number = (EditText)getActivity().findViewById(R.id.et_repast_number);
        et_repast_person = (EditText)getActivity().findViewById(R.id.et_repast_person);

        // Prefill only in edit mode, and only with non-empty values, so any field left empty keeps
        // the text the layout gives it.
        if (mQualification != null && "extra_type_edit".equals(mExtraType)) {
            if (!TextUtils.isEmpty(mQualification.getName())) {
                et_repast_name.setText(mQualification.getName());
            }
            if (!TextUtils.isEmpty(mQualification.getId())) {
                et_repast_number.setText(mQualification.getId());
            }
            if (!TextUtils.isEmpty(mQualification.getLegalRepresentative())) {
                et_repast_person.setText(mQualification.getLegalRepresentative());
            }
            if (!TextUtils.isEmpty(mQualification.getValidTo())) {
                tv_signed_date_frame.setText(mQualification.getValidTo());
            }
        }

        mSwitchDateBtn = (RelativeLayout)getActivity().findViewById(R.id.rl_repast_date);

        iv_image = (ImageView)getActivity().findViewById(R.id.iv_miniature);

        mCommitBtn = (Button)getActivity().findViewById(R.id.btn_submit_repast);

        imageInfos = new ArrayList<ImageInfo>();
        adapter = new ImageAdapter(getActivity());
        imageListView = (ListView)getActivity().findViewById(R.id.lv_image_uploading_repast);
        // Launched through the host activity rather than the fragment, so the result goes to the
        // activity's onActivityResult and reaches this fragment only if the activity passes it on.
        imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageInfo info = imageInfos.get(position);
                Intent intent = new Intent(getActivity(), UpLoadImageViewActvity.class);
                intent.putExtra("imageInfo", info);
                getActivity().startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);
            }
        });

        // Runs last because it needs imageInfos, adapter and imageListView to exist.
        setData();

    }

    private void setData() {
        if (mQualification != null) {
            String path = mQualification.getPath();
            // The literal text "null" is treated like an empty path, so no image row is shown for
            // it.
            if (TextUtils.isEmpty(path) || "null".equals(path)) {

            } else {
                ImageInfo info = new ImageInfo();
                info.setUrl(path);
                info.setName("图片");
                imageInfos.add(info);
            }
        }

        adapter.setGroup(imageInfos);
        imageListView.setAdapter(adapter);
        // Called after the adapter is attached so the sizing has the rows to measure.
        SetListViewHeightUtil.setListViewHeightBasedOnChildren(imageListView);

    }

    private void setViews() {

    }

    private void setListeners() {
        mUploadBtn.setOnClickListener(this);
        mSwitchDateBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);

    }

    private void showCallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage("确定提交资质吗?")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Decides which request is sent; both requests read the values from
                        // mQualification, which handleSubmit has already updated from the form.
                        if ("extra_type_add".equals(mExtraType)) {

                            addQualification();

                        } else if ("extra_type_edit".equals(mExtraType)) {

                            editQualification();

                        }
                    }
                });
        builder.show();
    }

    public void editQualification() {

        String path = "";

        // Prefers the first listed image's URL and falls back to the path already stored on the
        // qualification.
        if (imageInfos != null && imageInfos.size() > 0) {
            ImageInfo info = imageInfos.get(0);
            path = info.getUrl();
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

        // Empty or "null" is sent as an empty string, so the server never gets the text "null" as
        // a path.
        if (TextUtils.isEmpty(path) || "null".equals(path)) {
            path = "";
        }

        // Sends the qualification's own spId, ctime, mtime and authorUid back unchanged together
        // with the edited fields.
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
        // When reached through handleSubmit and the dialog, this path has already passed the empty
        // and "null" check.
        String path = "";

        if (imageInfos != null && imageInfos.size() > 0) {
            ImageInfo info = imageInfos.get(0);
            path = info.getUrl();
        } else {
            path = mQualification.getPath();
        }

        // A new record takes its spId from the supplier in the intent and always starts with
        // status "0", whatever the qualification held.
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
        params.put("status", "0");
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

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // Add and edit share one handler; results for any other action are ignored.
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
            // Shows the toast only for a Response, but the activity is finished in every case, so
            // any success closes the form.
            String msg = ((Response)obj).getMessage().getMsg();
            ShowMessage.showToast(getActivity(), msg);
        }
        getActivity().finish();
    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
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
        // A ResponseErrorMessage shows the server's text and anything else shows a fixed message;
        // the activity stays open either way so the user can resubmit.
        if (statusCode instanceof ResponseErrorMessage) {
            ResponseErrorMessage msg = (ResponseErrorMessage)statusCode;
            String message = msg.getMessage();
            ShowMessage.showToast(getActivity(), message);
        } else {
            ShowMessage.showToast(getActivity(), "操作失败！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_repast_date:
                showTimerPicker();
                break;
            case R.id.rl_uploaded_repast:
                uploadPic();

                break;
            case R.id.btn_submit_repast:

                handleSubmit();

                break;
            default:
                break;

        }

    }

    private void handleSubmit() {

        if (mQualification != null) {

            // Copies the form into the shared qualification before validation, so the object is
            // updated even when a check below fails.
            mQualification.setName(et_repast_name.getText().toString());
            mQualification.setId(et_repast_number.getText().toString());
            mQualification.setLegalRepresentative(et_repast_person.getText().toString());
            mQualification.setValidTo(tv_signed_date_frame.getText().toString());

        }

        // The name needs at least two characters: "A" fails and "AB" passes.
        if (et_repast_name.length() < 2) {
            ShowMessage.showToast(getActivity(), "单位名称不能为空，至少2字");
        } else if (!et_repast_number.getText().toString().contains("餐证字")
                || et_repast_number.getText().length() < 6
                || et_repast_number.getText().length() > 50) {
            // For example "ab餐证字12" (7 characters) passes, while "餐证字" alone fails on length 3
            // even though it has the required text.
            ShowMessage.showToast(getActivity(), "最小输入6为 最多50 格式：_____餐证字_____");
        } else {

            // Chooses the path in the same way as the API methods, so the dialog opens only if the
            // request will carry an image path.
            String path = "";

            if (imageInfos != null && imageInfos.size() > 0) {
                ImageInfo info = imageInfos.get(0);
                path = info.getUrl();
            } else {
                path = mQualification.getPath();
            }

            // An empty path or the text "null" blocks the dialog here.
            if (TextUtils.isEmpty(path) || "null".equals(path)) {
                ShowMessage.showToast(getActivity(), "请添加图片!");
                return;
            }
            showCallDialog();

        }

    }

    /**
     * The picker is given tv_signed_date_frame, the view whose text handleSubmit copies into
     * validTo.
     */
    private void showTimerPicker() {
        /** 时间选择器 */
        DateTimePickerUtil.showDateTimePicker(getView(), getActivity(), tv_signed_date_frame);
    }

    private void uploadPic() {
        Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
        // Started from the fragment itself, so the result comes back to this fragment's
        // onActivityResult under TO_SELECT_PHOTO.
        startActivityForResult(intent, TO_SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a successful result and a match on TO_SELECT_PHOTO are needed; if the picker is
        // cancelled, nothing is added.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {

            picPath = data.getStringExtra("photo_path");

            String photo_path = data.getStringExtra("photo_path");
            // The new item carries only a local path and no URL until the upload screen returns
            // it.
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setPath(photo_path);
            imageInfo.setName("图片");
            imageInfos.add(imageInfo);

            adapter.notifyDataSetChanged();

            Intent intent = new Intent(getActivity(), UpLoadImageActvity.class);
            intent.putExtra("imageInfo", imageInfo);
            // The list entry appears at once, and the upload result then replaces it with the
            // returned item.
            startActivityForResult(intent, UPLOAD_IMAGE_ACTVITY);

        } else if (requestCode == UPLOAD_IMAGE_ACTVITY && data != null) {
            // After this, the list holds exactly the returned item, so index 0, which submission
            // reads, is always the latest upload.
            imageInfos.clear();

            ImageInfo imageInfo = (ImageInfo)data.getSerializableExtra("imageInfo");

            imageInfos.add(imageInfo);
            adapter.notifyDataSetChanged();

        }
    }

}
