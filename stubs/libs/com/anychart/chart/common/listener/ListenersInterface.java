// Stand-in for com.anychart.chart.common.listener.ListenersInterface (AnyChart chart library), written from the app's callers.
package com.anychart.chart.common.listener;

/** Holds the chart listener types. */
public final class ListenersInterface {

    private ListenersInterface() {
    }

    /** Called when a chart part is clicked; fields names the data fields the listener wants. */
    public abstract static class OnClickListener {

        private final String[] fields;

        public OnClickListener(String[] fields) {
            this.fields = fields;
        }

        public String[] getFields() {
            return fields;
        }

        public abstract void onClick(Event event);
    }
}
