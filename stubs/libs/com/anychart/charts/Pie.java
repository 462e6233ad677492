// Stand-in for com.anychart.charts.Pie (AnyChart chart library), written from the app's callers.
package com.anychart.charts;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.chart.common.listener.ListenersInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A pie chart's settings and data, kept as given so that an AnyChartView can draw them and tests can
 * read them back.
 */
public class Pie {

    private final List<DataEntry> data = new ArrayList<>();
    private String[] palette = new String[0];
    private boolean animation;
    private ListenersInterface.OnClickListener onClickListener;

    /** Replaces the data with a copy of the given entries. */
    public void data(List<DataEntry> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    /** The entries, in the order given. */
    public List<DataEntry> getData() {
        return Collections.unmodifiableList(data);
    }

    /** Slice colours as "#rrggbb", used in the order of the entries. */
    public void palette(String[] colors) {
        palette = colors.clone();
    }

    public String[] getPalette() {
        return palette.clone();
    }

    public void animation(boolean enabled) {
        animation = enabled;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setOnClickListener(ListenersInterface.OnClickListener listener) {
        onClickListener = listener;
    }

    public ListenersInterface.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
