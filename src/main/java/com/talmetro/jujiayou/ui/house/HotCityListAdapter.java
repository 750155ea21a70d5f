/*
 * Adapter backed by the caller's list, which it keeps by reference, so later changes to that list
 * appear once the adapter is notified.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.HotCityInfo;

import java.util.List;

/**
 * The hot-city grid of CityFilterActivity: one cell per city, showing its name. Filler cells (id
 * -1) stay blank.
 */
public class HotCityListAdapter extends BaseAdapter {
    private final Context context;
    private final List<HotCityInfo> cities;

    public HotCityListAdapter(Context context, List<HotCityInfo> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public HotCityInfo getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a city if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; otherwise the old cell is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_destination, parent, false);
        }
        HotCityInfo info = getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.item_hot_location_name);
        // The text is set on every call, to "" for filler cells, because a reused cell still shows
        // the name it had before.
        nameView.setText(info.getId() == -1 ? "" : info.getCity());
        return convertView;
    }
}
