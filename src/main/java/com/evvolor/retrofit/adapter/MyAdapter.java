/*
 * Binds a list of Book entries to rows built from list_itemlogs, showing the author as HTML, a
 * relative time label and the name with one part coloured. The number field carries a timestamp,
 * optionally followed by "&" and a second string; the timestamp goes through getTime and the
 * second part is used for highlighting. How the name is highlighted depends on the shared static
 * BFragment.pathname, read each time a row is bound. Callers swap the whole list with setData,
 * which also refreshes the list view.
 */
package com.evvolor.retrofit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.MyApplication;
import com.bean.Book;
import com.evvolor.fragment.BFragment;
import com.evvolor.notifymrg.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyAdapter extends BaseAdapter {

    private Context nContext;
    /**
     * The list is kept as passed in, not copied; getCount calls size() on it, so it must be
     * non-null before the adapter is attached.
     */
    private List<Book> nInfoList;
    private LayoutInflater nInflater;


    public MyAdapter(Context context, List<Book> infoList) {
        super();
        this.nInfoList = infoList;
        this.nInflater = LayoutInflater.from(context);
        this.nContext = context;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the list view asks again for
     * count and rows.
     */
    public void setData(List<Book> InfoList) {
        this.nInfoList = InfoList;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.nInfoList.size();
    }

    public Object getItem(int position) {
        return nInfoList.get(position);
    }

    /**
     * Row ids are just positions, so they are not stable when the list is replaced.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's TextViews in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView time;
        public TextView title;
        public TextView notiText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle; the new row is inflated without
        // attaching to parent, because the ListView adds it itself.
        if (convertView == null) {
            convertView = nInflater.inflate(
                    R.layout.list_itemlogs, parent,
                    false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(com.ad.R.id.title);
            holder.time = (TextView) convertView.findViewById(com.ad.R.id.time);
            holder.notiText = (TextView) convertView.findViewById(R.id.noti_text);
            convertView.setTag(holder);
        } else {
            // Get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Book mLog = nInfoList.get(position);
            holder.title.setText(Html.fromHtml(mLog.getAuthor()));
            String[] str = new String[2];
            // With "&", the part before it is the timestamp and the part after it is the highlight
            // text; for "t&" split drops the empty trailing piece, so str has length 1 and str[1]
            // throws inside the inner try.
            if (mLog.getNumber().contains("&")) {
                str = mLog.getNumber().split("&");
                holder.time.setText(getTime(str[0]));
            } else {
                holder.time.setText(getTime(mLog.getNumber()));
                // Without "&", the whole value is the timestamp and the highlight text is the
                // empty string.
                str[1] = "";
            }
            try {
                // When pathname is "all", the name and the highlight text go to
                // MyApplication.highStr; otherwise the first occurrence of pathname in the name is
                // coloured red.
                if (BFragment.pathname.equals("all")) {
                    holder.notiText.setText(MyApplication.highStr(mLog.getName(), str[1]));
                } else {
                    SpannableString sp = new SpannableString(mLog.getName());
                    // If pathname is not in the name, indexOf gives -1 and setSpan throws, which
                    // drops to the catch below.
                    int start = mLog.getName().indexOf(BFragment.pathname);
                    int end = mLog.getName().indexOf(BFragment.pathname) + BFragment.pathname.length();
                    sp.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.notiText.setText(sp);
                }
            } catch (Exception e) {
                // Any failure in the highlight step falls back to the plain, uncoloured name.
                holder.notiText.setText(mLog.getName());
            }


        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into a label relative to now; if parsing fails it
     * prints the stack trace and returns the empty string.
     */
    private String getTime(String user_time) {
        String re_time = "";
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

        // Formatting now and parsing it back cuts the current time down to whole seconds, matching
        // the precision of user_time.
        String mTime = sdf.format(new Date(System.currentTimeMillis()));
        Date date = null;
        Date mdate = null;
        Date date2 = null;
        Date mdate2 = null;
        long diff = 0;
        long diff2 = 0;
        long hours = 0;
        long minutes = 0;
        try {
            date = sdf.parse(user_time);
            mdate = sdf.parse(mTime);

            // DateFormat.parse(String) stops once the pattern is matched, so sdf2 reads only the
            // date part and yields midnight of that day, for both times.
            date2 = sdf2.parse(user_time);
            mdate2 = sdf2.parse(mTime);

            c.setTime(date);
            diff = mdate.getTime() - date.getTime();

            diff2 = mdate2.getTime() - date2.getTime();

            // Minutes and hours come from the exact time gap, but days come from the gap between
            // midnights, so an entry at 23:50 seen at 00:10 counts as one day old.
            minutes = (diff / (1000 * 60)) % 60;
            hours = (diff / (1000 * 60 * 60)) % 24;
            long days = diff2 / (1000 * 60 * 60 * 24);

            // A calendar-day gap other than zero keeps the raw timestamp, with 昨天 before it for a
            // gap of 1 and 前天 for a gap of 2; gaps of 3 or more, and negative gaps for future
            // times, stay plain.
            if (days != 0) {
                // older entries keep the plain timestamp
                re_time = user_time;
                if (days > 30) {
                } else {
                    if (days == 1) {
                        re_time = "昨天 " + user_time;
                    } else if (days == 2) {
                        re_time = "前天 " + user_time;
                    }
                }
            } else {
                // Same calendar day: entry at 10:05:03, now 12:30:00, the gap is 2h24m57s, so
                // hours is 2 and the label is "2小时前 10:05:03"; the clock part is padded to two
                // digits per field.
                if (hours != 0) {
                    String hour_st = null;
                    if (c.get(Calendar.HOUR_OF_DAY) < 10) {
                        hour_st = "0" + c.get(Calendar.HOUR_OF_DAY);
                    } else {
                        hour_st = c.get(Calendar.HOUR_OF_DAY) + "";
                    }

                    String min_st = null;
                    if (c.get(Calendar.MINUTE) < 10) {
                        min_st = "0" + c.get(Calendar.MINUTE);
                    } else {
                        min_st = c.get(Calendar.MINUTE) + "";
                    }

                    String sec_st = null;
                    if (c.get(Calendar.SECOND) < 10) {
                        sec_st = "0" + c.get(Calendar.SECOND);
                    } else {
                        sec_st = c.get(Calendar.SECOND) + "";
                    }
                    re_time = hours + "小时前 " + hour_st + ":" + min_st + ":" + sec_st;

                } else {
                    // Under an hour: entry at 10:05:03, now 10:20:00, the gap is 14m57s, so the
                    // label is "14分钟前 10:05:03".
                    if (minutes > 0) {
                        String hour_st = null;
                        if (c.get(Calendar.HOUR_OF_DAY) < 10) {
                            hour_st = "0" + c.get(Calendar.HOUR_OF_DAY);
                        } else {
                            hour_st = c.get(Calendar.HOUR_OF_DAY) + "";
                        }

                        String min_st = null;
                        if (c.get(Calendar.MINUTE) < 10) {
                            min_st = "0" + c.get(Calendar.MINUTE);
                        } else {
                            min_st = c.get(Calendar.MINUTE) + "";
                        }

                        String sec_st = null;
                        if (c.get(Calendar.SECOND) < 10) {
                            sec_st = "0" + c.get(Calendar.SECOND);
                        } else {
                            sec_st = c.get(Calendar.SECOND) + "";
                        }
                        re_time = minutes + "分钟前 " + hour_st + ":" + min_st + ":" + sec_st;

                    } else {
                        // A gap under one minute (or a later entry on the same day) gives "刚刚"
                        // plus the entry's clock time.
                        String hour_st = null;
                        if (c.get(Calendar.HOUR_OF_DAY) < 10) {
                            hour_st = "0" + c.get(Calendar.HOUR_OF_DAY);
                        } else {
                            hour_st = c.get(Calendar.HOUR_OF_DAY) + "";
                        }

                        String min_st = null;
                        if (c.get(Calendar.MINUTE) < 10) {
                            min_st = "0" + c.get(Calendar.MINUTE);
                        } else {
                            min_st = c.get(Calendar.MINUTE) + "";
                        }

                        String sec_st = null;
                        if (c.get(Calendar.SECOND) < 10) {
                            sec_st = "0" + c.get(Calendar.SECOND);
                        } else {
                            sec_st = c.get(Calendar.SECOND) + "";
                        }
                        re_time = "刚刚 " + hour_st + ":" + min_st + ":" + sec_st;
                    }
                }

            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
        return re_time;
    }

}
