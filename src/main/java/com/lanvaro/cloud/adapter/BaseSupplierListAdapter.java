/*
 * Shows suppliers in an expandable list where each supplier row opens into an address row and a
 * phone row, and turns a tap on the phone row into a dial prompt followed by a visit-result form.
 * The tap stores the supplier and sets isVisitClick; the user picks a number and the dialer opens.
 * When the registered call-state listener sees the line go off-hook, it shows the result dialog
 * once. Confirming that dialog sends AppApi.addVisit with the session's location and the current
 * time, and the adapter, as the request listener, shows the server's reply or error as a toast.
 * setPhoneListener must run before calls can bring up the dialog, and removePhoneListener undoes
 * it.
 */
package com.lanvaro.cloud.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duoduo.utils.ShowMessage;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.bean.Supplier;
import com.lanvaro.cloud.bean.SupplierListChild;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.http.Session;
import com.lanvaro.cloud.views.MyRadioGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseSupplierListAdapter extends BaseExpandableListAdapter implements ApiRequestListener {
    /**
     * Number of children when a supplier has both an address and a phone: position 0 shows the
     * address and position 1 the phone.
     */
    private static final int CHILD_COUNT = 2;
    /**
     * setData may swap this for the caller's own list, so later addData calls append into that
     * caller's list.
     */
    private List<Supplier> mGroups = new ArrayList<Supplier>();
    protected Activity mContext;
    /**
     * Supplier whose phone row was tapped last; the dialog's OK button reads its id, contact and
     * name, and the tap always sets it before any dialog can appear.
     */
    private Supplier mCurrentSupplier;
    protected SupplierListChild mChild;
    /**
     * Set by a phone-row tap and cleared once the dialog is shown, so only a call that follows a
     * tap in this list brings up the form, and only once per tap.
     */
    protected boolean isVisitClick;
    /**
     * Built on first use and reused after that, so a later visit opens with the radio choice left
     * from the previous one.
     */
    private AlertDialog resultDialog;
    /**
     * Status code sent with the visit, written by the dialog's radio group; until a button is
     * checked it keeps whatever value it already holds.
     */
    protected String isCooperated;
    public BaseSupplierListAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * Reacts to call-state changes; OFFHOOK is reached by both outgoing and answered incoming
     * calls, so any such call after a tap triggers the dialog.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener(){
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:// 来电接通或者去电
                if (isVisitClick) {
                    showVisitResultDialog();
                   
                    isVisitClick = false;
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Subscribes the listener for call-state events; it stays subscribed until removePhoneListener
     * passes LISTEN_NONE for the same listener object.
     */
    protected void setPhoneListener() {
        TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /** Ends the registration made by setPhoneListener, once the list's screen is gone. */
    public void removePhoneListener() {
        TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    private void showVisitResultDialog() {

        // First use inflates the form and wires its listeners; later uses only show the kept
        // dialog again.
        if (resultDialog == null) {
            View view = View.inflate(mContext, R.layout.filter_visit_result, null);
            Button button = (Button) view.findViewById(R.id.bt_ok);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, and the request is then sent with whatever
                    // isCooperated holds at that moment.
                    resultDialog.dismiss();
                    Session session = Session.get(mContext);
                    String id = mCurrentSupplier.getId();
                    String contactorName = mCurrentSupplier.getContactorName();
                    String contactorPhone = mCurrentSupplier.getContactorPhone();
                    String detail = "";
                    // Concatenating with an empty string turns the numeric coordinates into the
                    // strings that addVisit takes.
                    String lat = session.getLat() + "";
                    String lng = session.getLng() + "";
                    // Stamps the visit with the device clock in the pattern that format produces.
                    String visitDate = format(System.currentTimeMillis());
                    String address = session.getAddressName();
                    String fullName = mCurrentSupplier.getFullName();
                    // The adapter passes itself as the listener, so the reply arrives in onSuccess
                    // or onError below.
                    AppApi.addVisit(mContext, BaseSupplierListAdapter.this, id, "0", contactorName, contactorPhone, detail, lat, lng,
                            visitDate, "0", address, fullName, isCooperated, "0");
                }

            });
            MyRadioGroup rGroup = (MyRadioGroup) view.findViewById(R.id.radiogroup_my_merchant_visit);
            rGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                    // Each radio id is mapped to a fixed code string; an unlisted id leaves the
                    // previous code unchanged.
                    switch (checkedId) {
                    case R.id.radio_init:
                        isCooperated = "0";
                        break;
                    case R.id.radio_notdo:
                        isCooperated = "1";
                        break;
                    case R.id.radio_confirmed:
                        isCooperated = "4";
                        break;
                    case R.id.radio_tracing:
                        isCooperated = "3";
                        break;
                    case R.id.radio_wanttodo:
                        isCooperated = "2";
                        break;

                    default:
                        break;
                    }
                }
            });
            // Builder.show creates and displays the dialog in one step, and the returned instance
            // is kept for reuse.
            resultDialog = new AlertDialog.Builder(mContext).setView(view).show();
        } else {
            resultDialog.show();
        }

    }
    /**
     * Formats epoch milliseconds as year-month-day hour:minute:second in the default time zone; a
     * new SimpleDateFormat is made on each call because instances are not thread-safe.
     */
    public static String format(long mTime) {
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(mTime);
        String time = sFormat.format(date);
        return time;
    }
    /**
     * A non-empty list is kept by reference rather than copied; null or empty clears the current
     * list, and the view is refreshed in both cases.
     */
    public void setData(List<Supplier> groups) {
        if (groups != null && groups.size() > 0) {
            mGroups = groups;
        } else {
            mGroups.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored, with no refresh.
     */
    public void addData(List<Supplier> groups) {
        if (groups != null && groups.size() > 0) {
            mGroups.addAll(groups);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Either field being empty hides both rows; for example, a blank phone with a non-empty
        // address gives 0 children.
        Supplier supplier = mGroups.get(groupPosition);

        String address = supplier.getAddress();
        String contactorPhone = supplier.getContactorPhone();
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(contactorPhone)) {
            return 0;
        }
        return CHILD_COUNT;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Supplier supplier = mGroups.get(groupPosition);
        // A new child object is built on each call from the supplier's current address and phone.
        SupplierListChild child = new SupplierListChild();
        child.setAddress(supplier.getAddress());
        child.setPhone(supplier.getContactorPhone());
        return child;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the hash of the supplier id string, which is what hasStableIds relies
        // on.
        return mGroups.get(groupPosition).getId().hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids only need to be unique within their group, so the position itself serves.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag; only a new row is inflated and
        // looked up.
        ParentViewHolder holder = null;
        if (convertView != null) {
            holder = (ParentViewHolder) convertView.getTag();
        } else {
            holder = new ParentViewHolder();
            convertView = View.inflate(mContext, R.layout.item_supplier_parent, null);
            holder.newShopIconIv = (ImageView) getViewByIdInnerSpecialView(convertView, R.id.iv_new_shop);
            holder.onLineTv = (TextView) getViewByIdInnerSpecialView(convertView, R.id.tv_online);
            holder.pickUpIv = (ImageView) getViewByIdInnerSpecialView(convertView, R.id.iv_pick_up);
            holder.publicTv = (TextView) getViewByIdInnerSpecialView(convertView, R.id.tv_public);
            holder.releaseDaysTv = (TextView) getViewByIdInnerSpecialView(convertView, R.id.tv_release_days);
            holder.rightArrawIconIv = (ImageView) getViewByIdInnerSpecialView(convertView, R.id.iv_right_arraw);
            holder.shopNameTv = (TextView) getViewByIdInnerSpecialView(convertView, R.id.tv_shop_name);
            holder.unSignedTv = (TextView) getViewByIdInnerSpecialView(convertView, R.id.tv_unsigned);
            holder.settingsLayout = (LinearLayout) getViewByIdInnerSpecialView(convertView, R.id.ll_settings_layout);
            convertView.setTag(holder);
        }

        Supplier supplier = (Supplier) getGroup(groupPosition);
        Short isNewSp = supplier.getIsNewSp();

        // The Short is compared as text, so only the value 1 shows the icon; INVISIBLE hides it
        // but keeps its space so the layout does not shift.
        if (isNewSp == null || !("1".equals(isNewSp.toString()))) {
            holder.newShopIconIv.setVisibility(View.INVISIBLE);
        } else {
            holder.newShopIconIv.setVisibility(View.VISIBLE);
        }
        //解析获取店名
        String fullName = "";
        if (TextUtils.isEmpty(supplier.getFullName())) {
            fullName = "";
        } else {
            fullName = supplier.getFullName();
        }
        holder.shopNameTv.setText(fullName);

        //解析获取开单时间
        String disOpenTIme = "";
        if (TextUtils.isEmpty(supplier.getDisOpenTIme())) {
            disOpenTIme = "";
        } else {
            disOpenTIme = supplier.getDisOpenTIme();
        }
        // The days value fills the placeholder in the release_days string, or an empty string
        // fills it when the value is missing.
        String disOpenStr = mContext.getResources().getString(R.string.release_days, disOpenTIme);
        holder.releaseDaysTv.setText(disOpenStr);

        //解析ＵＩ控件右边控件的背景
        if (isExpanded) {
            holder.rightArrawIconIv.setBackgroundResource(R.drawable.arrow_item_down);
        } else {
            holder.rightArrawIconIv.setBackgroundResource(R.drawable.arrow_item_right);
        }

        //解析获取是否签约 1－未签约，2－已签约，其他－无效
        String status = supplier.getStatus();
        // Status 1 and status 2 enable the settings layout; any other value disables it and shows
        // the row as invalid.
        if ("1".equals(status)) {
            holder.unSignedTv.setText("未签约");
            holder.settingsLayout.setEnabled(true);
            holder.unSignedTv.setBackgroundResource(R.drawable.bg_text_unmark);
            holder.unSignedTv.setTextColor(mContext.getResources().getColor(R.color.supplier_gray));
        } else if ("2".equals(status)) {
            holder.unSignedTv.setText("已签约");
            holder.settingsLayout.setEnabled(true);
            holder.unSignedTv.setBackgroundResource(R.drawable.bg_text_mark);
            holder.unSignedTv.setTextColor(mContext.getResources().getColor(R.color.text_content_color));
        } else {
            holder.unSignedTv.setText("无效");
            holder.settingsLayout.setEnabled(false);
            holder.unSignedTv.setBackgroundResource(R.drawable.bg_text_unmark);
            holder.unSignedTv.setTextColor(mContext.getResources().getColor(R.color.supplier_gray));
        }

        //解析获取在线状态 1在线，其他不在线
        Short isOnline = supplier.getIsOnline();
        // Null or any value other than 1 is shown as offline.
        if (isOnline == null || !("1".equals(isOnline.toString()))) {
            holder.onLineTv.setText("未在线");
            holder.onLineTv.setBackgroundResource(R.drawable.bg_text_unmark);
            holder.onLineTv.setTextColor(mContext.getResources().getColor(R.color.supplier_gray));
        } else {
            holder.onLineTv.setText("在线");
            holder.onLineTv.setBackgroundResource(R.drawable.bg_text_mark);
            holder.onLineTv.setTextColor(mContext.getResources().getColor(R.color.text_content_color));
        }

        return convertView;
    }

    /**
     * A public lookup hook that the group row uses for all of its views, so a subclass can change
     * how they are found.
     */
    public View getViewByIdInnerSpecialView(View view, int resId) {
        return view.findViewById(resId);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            holder = new ChildViewHolder();
            convertView = View.inflate(mContext, R.layout.item_supplier_child, null);
            holder.supplierChildTv = (TextView) convertView.findViewById(R.id.tv_supplier_child_item);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_supplier);
            holder.phoneIv = (ImageView) convertView.findViewById(R.id.iv_phone);
            convertView.setTag(holder);
        }
        // getChild builds a fresh object here, and the click listener below captures that object.
        final SupplierListChild child = (SupplierListChild) getChild(groupPosition, childPosition);
        String address = child.getAddress();
        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        String phone = child.getPhone();
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }

        // The address row has no phone icon and is not clickable.
        if (childPosition == 0) {
            holder.phoneIv.setVisibility(View.GONE);
            holder.supplierChildTv.setClickable(false);
            holder.supplierChildTv.setText(address);
            holder.itemLayout.setClickable(false);
        } else if (childPosition == 1) {
            holder.phoneIv.setVisibility(View.VISIBLE);
            holder.supplierChildTv.setClickable(false);
            holder.supplierChildTv.setText(phone);
            // Clickability is set again on each bind because a recycled view may come from the
            // other child position.
            holder.itemLayout.setClickable(true);

            // A new listener is attached on each bind so that it captures this row's group
            // position and child.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Supplier supplier = (Supplier) getGroup(groupPosition);
                    mCurrentSupplier = supplier;
                    mChild = child;
                    isVisitClick = true;
                    // The number is read back from the row's displayed text, not from the captured
                    // child.
                    handleSupplierPhoneClick(v);

                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void handleSupplierPhoneClick(View v) {
        // Relies on v being the item layout, which is the only view this handler is attached to.
        RelativeLayout layout = (RelativeLayout) v;
        TextView phoneTv = (TextView) layout.findViewById(R.id.tv_supplier_child_item);
        String phone = phoneTv.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            // Several numbers can be stored comma-separated, each becoming one dialog item; for
            // example, "12-34,56" gives the items "12-34" and "56".
            final String[] phones = phone.split(",");
            showPhoneDialog(phones);
        }
    }

    private void showPhoneDialog(final String[] phones) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("供应商电话");
        builder.setItems(phones, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Dashes are removed before the number goes into the URI, so "12-34" becomes
                // "tel:1234"; ACTION_DIAL opens the dialer with the number filled in and does not
                // place the call.
                intent.setData(Uri.parse("tel:" + phones[which].replaceAll("-", ""))); // 如果是呼叫电话
                                                                                       // 需要加上tel:
                mContext.startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Caches a group row's child views in the row's tag, so that rebinding a recycled row skips
     * the lookups.
     */
    protected class ParentViewHolder {
        ImageView rightArrawIconIv;
        TextView shopNameTv;
        TextView publicTv;
        ImageView pickUpIv;
        TextView releaseDaysTv;
        TextView onLineTv;
        TextView unSignedTv;
        ImageView newShopIconIv;
        LinearLayout settingsLayout;
    }

    protected class ChildViewHolder {
        TextView supplierChildTv;
        ImageView phoneIv;
        RelativeLayout itemLayout;
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        switch (method) {
        case API_VT_EDIT_FORM:
            handleEditVisit(obj);
            break;
        default:
            break;
        }

    }

    private void handleEditVisit(Object obj) {
       
        // Only a Response is shown, through the message text it carries; any other object type
        // passes silently.
        if (obj instanceof Response) {
           Response response = (Response) obj;
           String msg = response.getMessage().getMsg();
           ShowMessage.showToast(mContext, msg);
        }

    }

    @Override
    public void onError(AppApi.Action method, Object statusCode) {
        switch (method) {
        case API_VT_EDIT_FORM:
            handleEditVisitError(statusCode);
            break;

        default:
            break;
        }

    }

    private void handleEditVisitError(Object statusCode) {
        // Shows the server's own message when one is present, and otherwise the generic
        // exec_failed text.
        if (statusCode instanceof ResponseErrorMessage) {
            ShowMessage.showToast(mContext, ((ResponseErrorMessage) statusCode).getMessage());
        } else {
            ShowMessage.showToast(mContext, mContext.getString(R.string.exec_failed));
        }
    }
}
