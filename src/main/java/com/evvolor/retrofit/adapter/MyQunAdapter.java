/*
 * Binds wxqun entries to rows built from list_itemquns, choosing an icon from the entry's wxname
 * and showing its wxinfo text. Rows are recycled through a ViewHolder stored in each row's tag,
 * and the whole list is replaced through setList.
 */
package com.evvolor.retrofit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolor.notifymrg.R;
import com.evvolor.retrofit.bean.wxqun;

import java.util.List;

public class MyQunAdapter extends BaseAdapter {

    private Context nContext;
    /**
     * Kept as passed in; getCount calls size() on it, so it must be non-null once the adapter is
     * attached.
     */
    private List<wxqun> nInfoList;
    private LayoutInflater nInflater;


    public MyQunAdapter(Context context, List<wxqun> infoList) {
        super();
        this.nInfoList = infoList;
        this.nInflater = LayoutInflater.from(context);
        this.nContext = context;
    }

    public int getCount() {
        return this.nInfoList.size();
    }
    /**
     * Replacing the list must go through here so notifyDataSetChanged makes the list view rebind
     * every row.
     */
    public void setList(List<wxqun> infoList) {
        this.nInfoList = infoList;
        this.notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return nInfoList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's views so recycled rows skip findViewById; only qunimg and time are written
     * in getView.
     */
    public static class ViewHolder {
        public ImageView qunimg;
        public TextView time;
        public TextView title;
        public TextView notiText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none can be recycled, and it is not attached to parent
        // because the ListView adds it.
        if (convertView == null) {
            convertView = nInflater.inflate(
                    R.layout.list_itemquns, parent,
                    false);
            holder = new ViewHolder();
            holder.qunimg = (ImageView) convertView.findViewById(R.id.qunimg);
            holder.title = (TextView) convertView.findViewById(com.ad.R.id.title);
            holder.time = (TextView) convertView.findViewById(com.ad.R.id.time);
            holder.notiText = (TextView) convertView.findViewById(R.id.noti_text);
            convertView.setTag(holder);
        } else {
            // Get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
        }

        wxqun mLog = nInfoList.get(position);
        // getWxname() must be non-null because equals is called on it; "srzf", "qcgs", "xljt" and
        // "newyear" each pick their own image, and any other name, including the empty string,
        // gets the zhufu mipmap.
        if (mLog.getWxname().equals("srzf")) {
            holder.qunimg.setImageResource(R.drawable.jiguang_socialize_wxcircle);
        } else if (mLog.getWxname().equals("qcgs")) {
            holder.qunimg.setImageResource(R.mipmap.qinghua);
        } else if (mLog.getWxname().equals("xljt")) {
            holder.qunimg.setImageResource(R.mipmap.heart);
        } else if (mLog.getWxname().equals("newyear")) {
            holder.qunimg.setImageResource(R.mipmap.newy);
        } else {
            holder.qunimg.setImageResource(R.mipmap.zhufu);
        }

        // The time view shows wxinfo as is.
        holder.time.setText(mLog.getWxinfo());

        return convertView;
    }
}
