/*
 * Binds songs entries to rows built from list_itemsongs, showing each song's name and a label that
 * depends on its isvip flag. Rows are recycled via a ViewHolder kept in the row's tag, and setList
 * swaps the list and refreshes the view.
 */
package com.evvolor.retrofit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolor.notifymrg.R;
import com.evvolor.retrofit.bean.songs;

import java.util.List;

public class SongsAdapter extends BaseAdapter {

    private Context nContext;
    /**
     * Kept as passed in, not copied; getCount calls size() on it, so it must be non-null.
     */
    private List<songs> nInfoList;
    private LayoutInflater nInflater;


    public SongsAdapter(Context context, List<songs> infoList) {
        super();
        this.nInfoList = infoList;
        this.nInflater = LayoutInflater.from(context);
        this.nContext = context;
    }

    public int getCount() {
        return this.nInfoList.size();
    }

    public void setList(List<songs> infoList) {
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
     * Caches the row's views for recycling; getView writes only title and isvip.
     */
    public static class ViewHolder {
        public ImageView qunimg;
        public TextView time;
        public TextView title;
        public TextView isvip;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating happens only when there is no row to recycle; later calls reuse the holder
        // from the tag.
        if (convertView == null) {
            convertView = nInflater.inflate(
                    R.layout.list_itemsongs, parent,
                    false);
            holder = new ViewHolder();
            holder.isvip = (TextView) convertView.findViewById(R.id.isvip);
            holder.qunimg = (ImageView) convertView.findViewById(R.id.qunimg);
            holder.title = (TextView) convertView.findViewById(com.ad.R.id.title);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        songs mLog = nInfoList.get(position);

        holder.title.setText(mLog.getName());
        // Only the exact string "0" counts as free, shown black with 免费; any other value is shown
        // red as VIP专享, and a null isvip throws.
        if (mLog.getIsvip().equals("0")) {
            holder.isvip.setTextColor(Color.BLACK);
            holder.isvip.setText("免费");
        } else {
            holder.isvip.setTextColor(Color.RED);
            holder.isvip.setText("VIP专享");
        }

        return convertView;
    }
}
