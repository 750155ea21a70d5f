/*
 * Label view for a map location: it inflates view_map_location into itself and keeps the location
 * TextView for setText.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;

public class MapLocationView extends FrameLayout {
    private TextView textView;

    /**
     * Only a Context constructor exists, so this view is built in code rather than inflated from
     * XML.
     */
    public MapLocationView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_map_location, this, true);
        textView = (TextView) findViewById(R.id.location);
    }

    public void setText(String text){
        textView.setText(text);
    }
}
