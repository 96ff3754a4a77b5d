/*
 * Fills eight of FragmentAllFile's view fields from the inflated layout when the binding is
 * constructed, and sets all eight back to null in unbind, which may run only once.
 */
package com.norrolin.Manager.Main.TabFagments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolin.Manager.R;

public class FragmentAllFile_ViewBinding implements Unbinder {
  private FragmentAllFile target;

  @UiThread
  public FragmentAllFile_ViewBinding(FragmentAllFile target, View source) {
    this.target = target;

    // Each lookup names its field in the error raised when the id is missing from the layout or
    // maps to another view type, so a layout change that drops one of these ids fails at bind
    // time.
    target.buttonMenu = Utils.findRequiredViewAsType(source, R.id.openmenu, "field 'buttonMenu'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.allfilerecycler, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.fileempty = Utils.findRequiredViewAsType(source, R.id.file_empty, "field 'fileempty'", TextView.class);
    target.fileBack = Utils.findRequiredViewAsType(source, R.id.fileback, "field 'fileBack'", LinearLayout.class);
    target.fileline = Utils.findRequiredViewAsType(source, R.id.flieline, "field 'fileline'", RelativeLayout.class);
    target.filelevel = Utils.findRequiredViewAsType(source, R.id.filelevel, "field 'filelevel'", TextView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.floatmenu, "field 'floatingActionButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAllFile target = this.target;
    // target doubles as the bound flag: null means unbind has already run, and a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to the old view tree.
    target.buttonMenu = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.fileempty = null;
    target.fileBack = null;
    target.fileline = null;
    target.filelevel = null;
    target.floatingActionButton = null;
  }
}
