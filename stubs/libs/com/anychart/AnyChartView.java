// Stand-in for com.anychart.AnyChartView (AnyChart chart library), written from the app's callers.
package com.anychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.chart.common.dataentry.ValueDataEntry;
import com.anychart.charts.Pie;

import java.util.List;

/**
 * Shows the chart it is given. A pie is drawn as plain slices sized by the entries' values and
 * coloured from its palette (grey where the palette runs out); no labels, legend or animation.
 */
public class AnyChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Pie chart;

    public AnyChartView(Context context) {
        this(context, null);
    }

    public AnyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChart(Pie chart) {
        this.chart = chart;
        invalidate();
    }

    /** The chart last given, or null (read back by tests). */
    public Pie getChart() {
        return chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart == null) {
            return;
        }
        List<DataEntry> data = chart.getData();
        double total = 0;
        for (DataEntry entry : data) {
            total += valueOf(entry);
        }
        if (total <= 0) {
            return;
        }
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2f;
        oval.set(left, top, left + side, top + side);
        String[] palette = chart.getPalette();
        float start = -90f;
        for (int i = 0; i < data.size(); i++) {
            float sweep = (float) (360.0 * valueOf(data.get(i)) / total);
            paint.setColor(i < palette.length ? parse(palette[i]) : Color.LTGRAY);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    private static double valueOf(DataEntry entry) {
        if (entry instanceof ValueDataEntry) {
            Number value = ((ValueDataEntry) entry).getValue();
            if (value != null && value.doubleValue() > 0) {
                return value.doubleValue();
            }
        }
        return 0;
    }

    private static int parse(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.LTGRAY;
        }
    }
}
