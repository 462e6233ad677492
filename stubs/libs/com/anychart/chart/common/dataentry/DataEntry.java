// Stand-in for com.anychart.chart.common.dataentry.DataEntry (AnyChart chart library), written from the app's callers.
package com.anychart.chart.common.dataentry;

/** One entry of a chart's data. */
public abstract class DataEntry {
}
