package com.amap.api.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for AMap's route page activity (the real one needs the native navigation engine, built
 * for Arm phones only): shows the start and end of the route, name and coordinates, as text.
 * Extras: startName, startLat, startLng, endName, endLat, endLng.
 */
public class AmapRouteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(line("起点", "start"));
        layout.addView(line("终点", "end"));
        setContentView(layout);
    }

    private TextView line(String label, String prefix) {
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setTextSize(16);
        text.setPadding(0, 0, 0, (int) (12 * getResources().getDisplayMetrics().density));
        text.setText(label + "：" + intent.getStringExtra(prefix + "Name") + "\n("
                + intent.getDoubleExtra(prefix + "Lat", 0) + ", " + intent.getDoubleExtra(prefix + "Lng", 0) + ")");
        return text;
    }
}
