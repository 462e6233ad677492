// Stand-in for com.anychart.chart.common.dataentry.ValueDataEntry (AnyChart chart library), written from the app's callers.
package com.anychart.chart.common.dataentry;

/** A named value: the name (x) and the number (value) of, for example, one pie slice. */
public class ValueDataEntry extends DataEntry {

    private final String x;
    private final Number value;

    public ValueDataEntry(String x, Number value) {
        this.x = x;
        this.value = value;
    }

    public String getX() {
        return x;
    }

    public Number getValue() {
        return value;
    }
}
