/*
 * Builds a check-box list of SmallJobs, presets the checked state from a space-separated name
 * string, and records each tap in a static map that callers read through getIsSelected. The
 * constructor replaces that map, so a later adapter discards the choices of an earlier one.
 * getView only reads and writes entries the constructor already put there.
 */
package com.dratefen.server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dratefen.server.R;
import com.dratefen.server.entity.savedb.SmallJobs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One check box per job style. The choice is kept in a static map (item → checked) that the
 * selecting screen reads when it closes; each new adapter starts it afresh.
 */
public class MutiBoxAdapter extends BaseAdapter {

    /**
     * Keys are the item objects themselves (SmallJobs has no equals), in list order.
     */
    private static HashMap<SmallJobs, Boolean> isSelected = new LinkedHashMap<>();

    private Context context;
    private List<SmallJobs> items;

    /**
     * @param selectType names of the jobs chosen before, separated by spaces (e.g. "A B "); those
     *                   items start checked. May be null.
     */
    public MutiBoxAdapter(Context context, List<SmallJobs> items, String selectType) {
        this.context = context;
        this.items = items;
        // Trims, then splits on runs of whitespace, so "A  B " gives [A, B]; a null selectType
        // gives no names.
        List<String> selectedNames = Arrays.asList(selectType == null ? new String[0] : selectType.trim().split("\\s+"));
        // A LinkedHashMap keeps insertion order, so iterating the map follows the list order.
        isSelected = new LinkedHashMap<>();
        for (SmallJobs item : items) {
            // Every item whose name matches is checked; if the same item object appears twice, it
            // collapses into one key.
            isSelected.put(item, selectedNames.contains(item.name));
        }
    }

    public static HashMap<SmallJobs, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_muti_box, parent, false);
        }
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_job);
        final SmallJobs item = items.get(position);
        checkBox.setText(item.name);
        // Unboxes the entry the constructor stored, which exists for every item of the list given
        // to it.
        checkBox.setChecked(isSelected.get(item));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box has already toggled when onClick fires, so isChecked gives the new
                // state. The listener is set again on every bind, so a recycled view writes to the
                // item it currently shows.
                isSelected.put(item, checkBox.isChecked());
            }
        });
        return convertView;
    }
}
