package com.zentetor.thermalsdk.image.measurements;

/**
 * Chooses where the histogram limits come from. setScaleMin and setScaleMax only matter while the
 * mode is FIXED.
 */
public enum HistogramScaleType {

    /*
    Histogram scaling mode that is limited to certain, fixed
    scale.
     */
    FIXED,

    /*
    Histogram scaling mode that automatically gets its limits
    from actual thermal image data.
     */
    AUTO
}
