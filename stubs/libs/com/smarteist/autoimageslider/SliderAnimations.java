// Stand-in for com.smarteist.autoimageslider.SliderAnimations (image slider library), written from the app's callers.
package com.smarteist.autoimageslider;

/** Page change animations; the stand-in slider changes pages without animation. */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
