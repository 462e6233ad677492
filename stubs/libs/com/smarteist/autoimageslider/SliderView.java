// Stand-in for com.smarteist.autoimageslider.SliderView (image slider library), written from the app's callers.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * Shows one page of its adapter at a time, with a row of dots at the bottom marking the current
 * page. After startAutoCycle it moves to the next page every scrollTimeInSec seconds on the main
 * looper; with AUTO_CYCLE_DIRECTION_BACK_AND_FORTH it turns back at either end instead of wrapping
 * around. Each page's holder is made and bound once, and all are made again when the adapter
 * reports a change.
 */
public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<SliderViewAdapter.ViewHolder> holders = new SparseArray<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SliderViewAdapter<?> adapter;
    private int position;
    private int step = 1;
    private int autoCycleDirection;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private boolean cycling;
    private int indicatorSelectedColor = Color.WHITE;
    private int indicatorUnselectedColor = Color.GRAY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            moveToNext();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        position = 0;
        rebuild();
    }

    public SliderViewAdapter<?> getSliderAdapter() {
        return adapter;
    }

    /** Accepted; the dots do not animate. */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    /** Accepted; pages change without animation. */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
        invalidate();
    }

    public void setIndicatorUnselectedColor(int color) {
        indicatorUnselectedColor = color;
        invalidate();
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public boolean isAutoCycle() {
        return autoCycle;
    }

    /** false also stops a running cycle. */
    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            cycling = false;
            handler.removeCallbacks(cycle);
        }
    }

    /** Starts moving through the pages every scrollTimeInSec seconds. */
    public void startAutoCycle() {
        autoCycle = true;
        cycling = true;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    /** The position of the page shown (read back by tests). */
    public int getCurrentPagePosition() {
        return position;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void moveToNext() {
        int count = count();
        if (count < 2) {
            return;
        }
        if (autoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            if (position + step < 0 || position + step >= count) {
                step = -step;
            }
            position += step;
        } else {
            // Any direction other than back-and-forth moves forward and wraps around here. The
            // library also has a direction that cycles to the left, which this stub treats as
            // forward.
            position = (position + 1) % count;
        }
        show();
    }

    private void rebuild() {
        holders.clear();
        int count = count();
        if (position >= count) {
            position = Math.max(0, count - 1);
        }
        show();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void show() {
        removeAllViews();
        if (count() == 0) {
            invalidate();
            return;
        }
        SliderViewAdapter.ViewHolder holder = holders.get(position);
        if (holder == null) {
            SliderViewAdapter raw = adapter;
            holder = raw.onCreateViewHolder(this);
            raw.onBindViewHolder(holder, position);
            holders.put(position, holder);
        }
        // Only the current page is a child view and nothing handles touch, so pages cannot be
        // swiped, unlike the library's slider, where the user swipes between them.
        addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = count();
        if (count < 2) {
            return;
        }
        float radius = 3 * getResources().getDisplayMetrics().density;
        float gap = 4 * radius;
        float cy = getHeight() - 3 * radius;
        float x = getWidth() / 2f - gap * (count - 1) / 2f;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == position ? indicatorSelectedColor : indicatorUnselectedColor);
            canvas.drawCircle(x + i * gap, cy, radius, dotPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            handler.removeCallbacks(cycle);
            handler.postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
