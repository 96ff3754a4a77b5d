/*
 * ButterKnife.bind builds this for FragmentWord. The constructor finds each view by id in the
 * inflated layout and writes it into the fragment's public fields. unbind sets those fields back
 * to null, and it works only once per binding.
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

public class FragmentWord_ViewBinding implements Unbinder {
  private FragmentWord target;

  @UiThread
  public FragmentWord_ViewBinding(FragmentWord target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or its view is another type, so a layout
    // missing one of these ids fails at bind time.
    target.wordListView = Utils.findRequiredViewAsType(source, R.id.wordList, "field 'wordListView'", RecyclerView.class);
    target.imageButton = Utils.findRequiredViewAsType(source, R.id.openmenu, "field 'imageButton'", ImageButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.wordempty = Utils.findRequiredViewAsType(source, R.id.word_empty, "field 'wordempty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentWord target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordListView = null;
    target.imageButton = null;
    target.swipeRefreshLayout = null;
    target.wordempty = null;
  }
}
