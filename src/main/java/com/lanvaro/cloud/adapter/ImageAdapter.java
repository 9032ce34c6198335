/*
 * Lists ImageInfo entries as single text rows that show each entry's name, reusing rows through a
 * holder kept in the view tag. setGroup must be called before the list first asks for a count,
 * because getCount reads the list directly.
 */
package com.lanvaro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.bean.ImageInfo;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private List<ImageInfo> imageInfos;
    private LayoutInflater mGroupInflater;
    private Context context;
    /**
     * Overwritten by each getView call and used only within that call.
     */
    private Holder holder = null;

    public ImageAdapter(Context c) {
        context = c;
        mGroupInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return imageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new Holder();
            convertView = mGroupInflater.inflate(R.layout.listview_image_item,
                    null);
            holder.tv_item_image_upload = (TextView) convertView
                    .findViewById(R.id.tv_item_image_upload);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ImageInfo imageInfo = imageInfos.get(position);
        // The row is rebound on every call, so recycled rows never show a stale name.
        holder.tv_item_image_upload.setText(imageInfo.getName());

        return convertView;
    }

    static class Holder {
        RelativeLayout rl_fix;
        TextView tv_goods;
        TextView tv_title;
        TextView tv_content;
        TextView tv_state;
        ImageView iv_turn;

        TextView tv_item_image_upload;
    }

    /**
     * Stores the caller's list by reference and does not refresh the view; the caller has to call
     * notifyDataSetChanged after changing it.
     */
    public void setGroup(List<ImageInfo> group) {
        this.imageInfos = group;
    }

}
