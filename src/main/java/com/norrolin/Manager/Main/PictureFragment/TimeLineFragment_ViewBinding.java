/*
 * Looks up the refresh layout, the timeline list and the empty-text view in the inflated layout
 * and stores them in TimeLineFragment's fields; unbind clears them again.
 */
package com.norrolin.Manager.Main.PictureFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolin.Manager.R;

public class TimeLineFragment_ViewBinding implements Unbinder {
    private TimeLineFragment target;

    @UiThread
    public TimeLineFragment_ViewBinding(TimeLineFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field when the id is absent or the view has
        // another type.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.timeLineView = Utils.findRequiredViewAsType(source, R.id.timeLineView, "field 'timeLineView'", RecyclerView.class);
        target.pictureEmpty = Utils.findRequiredViewAsType(source, R.id.picture_empty, "field 'pictureEmpty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeLineFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Null fields tell the fragment's handler that its views are gone.
        target.swipeRefreshLayout = null;
        target.timeLineView = null;
        target.pictureEmpty = null;
    }
}
