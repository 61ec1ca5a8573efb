/*
 * Binds each keyword to a drag_sort_item row and reuses recycled views, so every visibility is set
 * again on each bind. Delete only asks the parent DragSortListView to report the row to its
 * RemoveListener. The adapter never changes the list itself, so the owner must update the list and
 * call setData.
 */
package com.evvolor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evvolor.notifymrg.NewGJCActivity;
import com.evvolor.notifymrg.R;

import java.util.List;

/**
 * The keyword rows of NewGJCActivity. In drag mode (NewGJCActivity.isbj) each row shows its drag
 * handle and a delete button; for a non-member (days 0 or less) only the first keyword counts, so
 * the others are marked as members only.
 */
public class DragSortAdapter extends BaseAdapter {
    private final Context context;
    private List<String> list;
    private final int days;

    public DragSortAdapter(Context context, List<String> list, int days) {
        this.context = context;
        this.list = list;
        this.days = days;
    }

    /**
     * Keeps the given list itself and redraws.
     */
    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drag_sort_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.gjc_name)).setText(list.get(position));
        // Example with days 0 and rows A, B, C: no badge on A, a badge on B and C; any days above
        // 0 hides every badge.
        convertView.findViewById(R.id.gjc_vip).setVisibility(days <= 0 && position > 0 ? View.VISIBLE : View.GONE);
        // isbj is read at bind time, so rows change mode only when the list is redrawn after it
        // flips.
        int edit = NewGJCActivity.isbj ? View.VISIBLE : View.GONE;
        convertView.findViewById(R.id.drag_handle).setVisibility(edit);
        Button delete = convertView.findViewById(R.id.gjc_delete);
        delete.setVisibility(edit);
        // A fresh listener per bind captures this position, so a recycled row deletes the row it
        // now shows; the cast requires the parent to be a DragSortListView.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DragSortListView) parent).removeItem(position);
            }
        });
        return convertView;
    }
}
