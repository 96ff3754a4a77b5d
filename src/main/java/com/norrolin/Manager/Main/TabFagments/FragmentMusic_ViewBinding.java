/*
 * Connects FragmentMusic's four view fields to the views with matching ids in the inflated layout,
 * and clears them again on unbind.
 */
package com.norrolin.Manager.Main.TabFagments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolin.Manager.R;

public class FragmentMusic_ViewBinding implements Unbinder {
  private FragmentMusic target;

  @UiThread
  public FragmentMusic_ViewBinding(FragmentMusic target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the field name in
    // the message identifies which binding failed.
    target.musicListView = Utils.findRequiredViewAsType(source, R.id.musicList, "field 'musicListView'", RecyclerView.class);
    target.imageButton = Utils.findRequiredViewAsType(source, R.id.openmenu, "field 'imageButton'", ImageButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.musicempty = Utils.findRequiredViewAsType(source, R.id.music_empty, "field 'musicempty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMusic target = this.target;
    // A second unbind throws, so the bindings can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is the signal FragmentMusic's handler uses to skip UI work after the
    // view is destroyed.
    target.musicListView = null;
    target.imageButton = null;
    target.swipeRefreshLayout = null;
    target.musicempty = null;
  }
}
