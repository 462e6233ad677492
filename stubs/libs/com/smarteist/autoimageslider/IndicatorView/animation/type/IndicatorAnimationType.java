// Stand-in for com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType (image slider library), written from the app's callers.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** Indicator animations; the stand-in slider draws plain dots. */
public enum IndicatorAnimationType {
    WORM
}
