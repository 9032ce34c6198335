/*
 * Binds supplier rows for an expandable list on top of BaseSupplierListAdapter, adding a
 * public/private badge and a pick-up control to each group row. A public supplier's control is
 * enabled and carries the Supplier as its view tag. Tapping it sends a pick-up request through
 * AppApi with this adapter as listener and remembers the supplier in mPickUpSupplier. On success
 * that supplier is flipped to private, owned by the session user, and the list is rebound; on
 * failure only a toast is shown. For private suppliers owned by another uid, contact phone, name
 * and address are masked on the model itself while binding.
 */
package com.lanvaro.cloud.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duoduo.utils.AppUtils;
import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.http.Session;

import java.util.HashMap;
import java.util.Map;

public class AllSupplierListAdapter extends BaseSupplierListAdapter implements View.OnClickListener, ApiRequestListener {

    /**
     * Looked up once in the constructor; getGroupView and the pick-up success handler read the
     * current uid from it.
     */
    Session session;
    /**
     * Only the most recently tapped supplier is kept, and the success handler updates whichever
     * supplier this holds when the response arrives.
     */
    private Supplier mPickUpSupplier;

    public AllSupplierListAdapter(Activity context) {
        super(context);
        if (session == null) {
            session = Session.get(context);
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The base class builds and recycles the row; this override only restyles the pick-up
        // control and the badge on it.
        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        Supplier supplier = (Supplier) getGroup(groupPosition);
        Short isPublic = supplier.getIsPublic();

        ImageView settingsIv = (ImageView) view.findViewById(R.id.iv_pick_up);
        LinearLayout settingsLayout = (LinearLayout) view.findViewById(R.id.ll_settings_layout);
        // Reset to the enabled icon on every bind because the row view may be recycled from a
        // disabled one.
        settingsIv.setBackgroundResource(R.drawable.ico_pickup);
        // isPublic is a Short, so a value of 1 prints as "1" and takes this branch; 0 or null
        // falls to the disabled branch.
        if (isPublic != null && "1".equals(isPublic.toString())) {
            settingsLayout.setClickable(true);
            // The tag is how onClick recovers which supplier the tapped control belongs to.
            settingsLayout.setTag(supplier);
            settingsLayout.setOnClickListener(this);
            settingsLayout.setBackgroundResource(R.drawable.edit_selector);
        } else {
            settingsIv.setBackgroundResource(R.drawable.ico_pickup_disabled);
            settingsLayout.setClickable(false);
            settingsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        //是否是公有供货商
        TextView publicTv = (TextView) view.findViewById(R.id.tv_public);
        if (isPublic != null && "1".equals(isPublic.toString())) {
            publicTv.setText("公有");
            publicTv.setTextColor(mContext.getResources().getColor(R.color.text_content_color));
            publicTv.setBackgroundResource(R.drawable.bg_text_mark);
        } else {
            String uid = session.getUid();
            String ownerUid = supplier.getOwnerUid();
            // Masking overwrites the fields on the Supplier object, so the real values are gone
            // from this list item after the first bind; a null field stays null.
            if (!uid.equals(ownerUid)) {
                if (supplier.getContactorPhone() != null) {
                    supplier.setContactorPhone("***********");
                }
                if (supplier.getContactorName() != null) {
                    supplier.setContactorName("***");
                }
                if (supplier.getAddress() != null) {
                    supplier.setAddress("******");
                }
            }

            publicTv.setTextColor(mContext.getResources().getColor(R.color.supplier_gray));
            publicTv.setBackgroundResource(R.drawable.bg_text_unmark);
            publicTv.setText("私有");
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_settings_layout:
                // The request is sent only when AppUtils.isFastDoubleClick(3) returns false, so a
                // rapid repeat tap issues no second call.
                if (!AppUtils.isFastDoubleClick(3)) {
                    Supplier supplier = (Supplier) v.getTag();
                    mPickUpSupplier = supplier;
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", supplier.getId());
                    AppApi.pickUpSupplier(mContext, this, params);
                }
                break;
        }

    }

    private void handlePickUpSupplier(Object obj) {
        if (mPickUpSupplier != null) {
            // Marking the supplier private to this user and refreshing makes the next bind
            // disable the pick-up control and show it unmasked.
            mPickUpSupplier.setIsPublic(Short.valueOf("0"));
            mPickUpSupplier.setOwnerUid(session.getUid());
            notifyDataSetChanged();
        }
        if (obj instanceof Response) {
            Response response = (Response) obj;
            if (response != null) {
                String message = response.getMessage().getMsg();
                ShowMessage.showToast(mContext, message);
            }
        }

    }

    /**
     * Shows the server-provided text when the error is a ResponseErrorMessage, otherwise a fixed
     * failure text.
     */
    private void handlePickUpSupplierError(Object statusCode) {
        if (statusCode instanceof ResponseErrorMessage) {
            ResponseErrorMessage message = (ResponseErrorMessage) statusCode;
            ShowMessage.showToast(mContext, message.getMessage());
        } else {
            ShowMessage.showToast(mContext, "捡回失败！");
        }
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // Only API_SP_PRIVATE_FORM is acted on; results for any other action are ignored.
        switch (method) {
            case API_SP_PRIVATE_FORM:
                handlePickUpSupplier(obj);
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
        switch (method) {
            case API_SP_PRIVATE_FORM:
                handlePickUpSupplierError(statusCode);
                break;

            default:
                break;
        }
    }


}
