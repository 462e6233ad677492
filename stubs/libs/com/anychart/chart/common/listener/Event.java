// Stand-in for com.anychart.chart.common.listener.Event (AnyChart chart library), written from the app's callers.
package com.anychart.chart.common.listener;

/** An event on a chart, handed to a listener. */
public class Event {
}
