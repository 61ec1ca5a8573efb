package com.evvolor.fragment;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvolor.notifymrg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page: the notifications that NLService has queued, newest last; a tap opens one.
 */
public class AFragment extends Fragment {
    public static List<StatusBarNotification> snlist = new ArrayList<>();
    private final List<StatusBarNotification> shown = new ArrayList<>();
    private ArrayAdapter<StatusBarNotification> adapter;
    private TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_a, container, false);
        ListView list = view.findViewById(R.id.alist);
        empty = view.findViewById(R.id.aempty);
        adapter = new ArrayAdapter<StatusBarNotification>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Bundle extras = getItem(position).getNotification().extras;
                ((TextView) row.findViewById(android.R.id.text1)).setText(extras.getString(Notification.EXTRA_TITLE));
                ((TextView) row.findViewById(android.R.id.text2)).setText(extras.getString(Notification.EXTRA_TEXT));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PendingIntent intent = shown.get(position).getNotification().contentIntent;
                try {
                    if (intent != null) {
                        intent.send();
                    }
                } catch (PendingIntent.CanceledException e) {
                }
            }
        });
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            refresh();
        }
    }

    private void refresh() {
        shown.clear();
        shown.addAll(snlist);
        adapter.notifyDataSetChanged();
        empty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
