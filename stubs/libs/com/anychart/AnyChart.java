// Stand-in for com.anychart.AnyChart (AnyChart chart library), written from the app's callers.
package com.anychart;

import com.anychart.charts.Pie;

/** Makes charts. */
public final class AnyChart {

    private AnyChart() {
    }

    /** A new, empty pie chart. */
    public static Pie pie() {
        return new Pie();
    }
}
