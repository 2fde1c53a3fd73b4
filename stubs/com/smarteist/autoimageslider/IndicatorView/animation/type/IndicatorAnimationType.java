// Stand-in for Android Auto Image Slider (com.github.smarteist:autoimageslider), which no registry
// here serves: a ViewPager of the adapter's pages that can move on by itself, with a row of dots.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    /**
     * Only FILL exists here; the library's enum has more types, such as WORM.
     */
    FILL
}
