// Stand-in for com.smarteist.autoimageslider.SliderViewAdapter (image slider library), written from the app's callers.
package com.smarteist.autoimageslider;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a SliderView with its pages: getCount pages, each made by onCreateViewHolder and filled
 * by onBindViewHolder. notifyDataSetChanged makes the slider rebuild its pages.
 */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    private final DataSetObservable observable = new DataSetObservable();

    /** The number of pages. */
    public abstract int getCount();

    /** Makes the holder of one page; parent is the SliderView. */
    public abstract VH onCreateViewHolder(ViewGroup parent);

    /** Fills the holder with the page at position. */
    public abstract void onBindViewHolder(VH viewHolder, int position);

    /** Tells the slider that the pages changed. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** Holds the view of one page. */
    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
