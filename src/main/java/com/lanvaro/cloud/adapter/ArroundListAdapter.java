/*
 * Supplies rows of nearby shops to a list. getView binds each row from mlist, which setData(List,
 * boolean) replaces and addData appends to, showing name, the is_lashou or not_lashou text, a
 * website icon, online status, distance and a sales figure chosen by isAdd. A separate list,
 * mList, set by setData(List), feeds group-and-child methods in expandable-list style: a shop with
 * both address and phone has an address child and a tappable phone child. Tapping the phone child
 * splits its text on commas and shows a dialog whose entries open the dialer. setPhoneListener
 * registers phoneStateListener, which clears isVisitClick when a call goes off-hook.
 */
package com.lanvaro.cloud.adapter;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.ArroundListChild;
import com.lanvaro.cloud.bean.NearbyShop;
import com.lanvaro.cloud.utils.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ArroundListAdapter extends BaseAdapter {

    /**
     * Number of child rows for a shop with both address and phone: position 0 shows the address,
     * position 1 the phone.
     */
    private static final int CHILD_COUNT = 2;
    private Context context;
    /**
     * Backs the group and child methods and is replaced or cleared by setData(List); getView,
     * getCount, getItem and getItemId read mlist instead.
     */
    private List<NearbyShop> mList = new ArrayList<NearbyShop>();
    /**
     * Chooses which sales figure getView shows: the added amount with the day format when true,
     * the total with the total format when false.
     */
    private boolean isAdd;
    /**
     * Row data for getView, set by setData(List, boolean) and appended by addData; null until the
     * first such call, during which getCount returns 0.
     */
    private List<NearbyShop> mlist;
    protected ArroundListChild marround;
    private NearbyShop mNearbyShop;
    /**
     * Set when the phone row is tapped and cleared by phoneStateListener once a call goes
     * off-hook; other call states leave it unchanged.
     */
    protected boolean isVisitClick;

    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (isVisitClick) {
                        isVisitClick = false;
                    }
                    break;
            }
        }
    };

    public ArroundListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NearbyShop> list, boolean isAdd) {
        this.mlist = list;
        this.isAdd = isAdd;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The shop id string must parse as a long; a non-numeric or null id throws
        // NumberFormatException.
        return Long.parseLong(mlist.get(position).getId());
    }


    /**
     * 监听电话
     */
    protected void setPhoneListener() {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Until this is called the listener receives no call-state events, so isVisitClick is
        // never cleared.
        telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }


    /**
     * A non-empty list is kept by reference. Null or empty input clears the current mList in place.
     */
    public void setData(List<NearbyShop> lists) {
        if (lists != null && lists.size() > 0) {
            mList = lists;
        } else {
            mList.clear();
        }
        this.notifyDataSetChanged();
    }

    public void addData(List<NearbyShop> lists) {
        if (lists != null && lists.size() > 0) {
            // Appends to mlist, so setData(List, boolean) must have set it first; null or empty
            // input changes nothing and skips the refresh.
            mlist.addAll(lists);
            this.notifyDataSetChanged();
        }
    }

    public int getGroupCount() {
        return mList.size();
    }

    public int getChildCount(int groupPosition) {
        NearbyShop nearbyShop = mList.get(groupPosition);
        String address = nearbyShop.getShopAddr();
        String contactorPhone = nearbyShop.getShopTel();
        // For example, an address with an empty phone gives 0 children, so the group cannot
        // expand; both non-empty gives 2.
        return (TextUtils.isEmpty(address) || TextUtils.isEmpty(contactorPhone)) ? 0 : CHILD_COUNT;
    }

    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    public Object getChild(int groupPostition, int childPostion) {
        NearbyShop nearbyShop = mList.get(groupPostition);
        // A new child is built on every call holding both address and phone, whatever the
        // position; getChildView picks the field by childPosition.
        ArroundListChild child = new ArroundListChild();
        child.setAddress(nearbyShop.getShopAddr());
        child.setPhone(nearbyShop.getShopTel());
        return child;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int groupPosition, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listitem_arround_seller, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.lashouTv = (TextView) convertView.findViewById(R.id.tv_item_islashou);
            holder.distanceTv = (TextView) convertView.findViewById(R.id.tv_item_distance);
            holder.onoffTv = (TextView) convertView.findViewById(R.id.tv_item_onoff);
            holder.sales = (TextView) convertView.findViewById(R.id.tv_item_sales);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NearbyShop shop = mlist.get(groupPosition);
        holder.nameTv.setText(shop.getShopName());
        if (shop.isLashou()) {
            holder.lashouTv.setText(R.string.is_lashou);
        } else {
            holder.lashouTv.setText(R.string.not_lashou);
        }
        // Returns 0 for an unknown site name, and the right-hand drawable is then cleared so a
        // recycled row does not keep the previous shop's icon.
        int id = getImageIdByName(shop.getWebsite());
        if (id != 0) {
            holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
        } else {
            holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        holder.onoffTv.setText(shop.getIsOnline());
        holder.distanceTv.setText(StringFormatUtil.getDistanceStr(shop.getDistance()));
        String sales;
        // With isAdd true, getBoughtAddMoney is formatted with the day format string; otherwise
        // getBoughtMoney uses the total format string.
        if (isAdd) {
            sales = StringFormatUtil.getSales(shop.getBoughtAddMoney(), context.getString(R.string.sales_format_day));
        } else {
            sales = StringFormatUtil.getSales(shop.getBoughtMoney(), context.getString(R.string.sales_format_total));
        }

        holder.sales.setText(sales);

        return convertView;
    }

    public View getViewByIdInnerSpecialView(View view, int id) {
        return view.findViewById(id);
    }

    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View converView, ViewGroup parent) {

        final ChildViewHolder holder;
        if (converView != null) {
            holder = (ChildViewHolder) converView.getTag();
        } else {
            holder = new ChildViewHolder();
            converView = View.inflate(context, R.layout.item_arroud_chijd, null);
            holder.nearbyshopChildTv = (TextView) converView.findViewById(R.id.tv_arroud_child_item);
            holder.itemLayout = (RelativeLayout) converView.findViewById(R.id.rl_item_arround);
            holder.phoneIv = (ImageView) converView.findViewById(R.id.iv_phone);
            converView.setTag(holder);
        }
        final ArroundListChild child = (ArroundListChild) getChild(groupPosition, childPosition);
        String address = child.getAddress();
        address = TextUtils.isEmpty(address) ? "" : address;
        String phone = child.getPhone();
        phone = TextUtils.isEmpty(phone) ? "" : phone;

        // Position 0 is the address row, with no phone icon and not clickable; any position above
        // 1 leaves the recycled view's content as it was.
        if (childPosition == 0) {
            holder.phoneIv.setVisibility(View.GONE);
            holder.nearbyshopChildTv.setClickable(false);
            holder.nearbyshopChildTv.setText(address);
            holder.itemLayout.setClickable(false);
        } else if (childPosition == 1) {
            holder.phoneIv.setVisibility(View.VISIBLE);
            holder.nearbyshopChildTv.setClickable(false);
            holder.nearbyshopChildTv.setText(phone);
            holder.itemLayout.setClickable(true);
            // A new listener is set on each bind so it captures this bind's groupPosition and
            // child rather than those of the view's earlier use.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NearbyShop nearbyShop = (NearbyShop) getGroup(groupPosition);
                    mNearbyShop = nearbyShop;
                    marround = child;
                    isVisitClick = true;
                    handleNearbyshopPhoneClick(v);
                }
            });
        }
        return converView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void handleNearbyshopPhoneClick(View v) {
        // The number is read from the tapped row's text view, not from the model, so it is exactly
        // the phone text bound in getChildView.
        TextView phoneTv = (TextView) ((RelativeLayout) v).findViewById(R.id.tv_arroud_child_item);
        String phone = phoneTv.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            // Several numbers may share one field separated by commas: "12-34,56-78" becomes two
            // dialog entries.
            final String[] phones = phone.split(",");
            showPhpneDialog(phones);
        }
    }

    private void showPhpneDialog(final String[] phones) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("周边商家电话");
        builder.setItems(phones, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Hyphens are removed before building the tel: URI, so "12-34" becomes "tel:1234";
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                intent.setData(Uri.parse("tel:" + phones[which].replaceAll("-", "")));
                context.startActivity(intent);
            }
        });
        builder.create().show();
    }

    static class ViewHolder {
        TextView nameTv, lashouTv, distanceTv, onoffTv, sales;

        LinearLayout settingsLayout;
        TextView publicSupplierTv;
        ImageView mSettingsIv;
    }

    protected class ChildViewHolder {
        TextView nearbyshopChildTv;
        RelativeLayout itemLayout;
        ImageView phoneIv;
    }

    /**
     * Maps five website names to their drawable; any other name, including null, yields 0.
     */
    private int getImageIdByName(String siteName) {
        int imageId = 0;
        if ("拉手网".equals(siteName)) {
            imageId = R.drawable.ico_lashou;
        } else if ("美团网".equals(siteName)) {
            imageId = R.drawable.ico_meituan;
        } else if ("糯米网".equals(siteName)) {
            imageId = R.drawable.ico_nuomi;
        } else if ("大众点评团".equals(siteName)) {
            imageId = R.drawable.ico_dianping;
        } else if ("窝窝团".equals(siteName)) {
            imageId = R.drawable.ico_wowo;
        }
        return imageId;
    }

}
