package com.norrolin.Manager.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's sliding tab strip, on the served com.astuetz strip.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
