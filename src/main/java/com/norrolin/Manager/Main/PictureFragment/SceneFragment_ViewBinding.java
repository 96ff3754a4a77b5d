/*
 * Binds SceneFragment's refresh layout, list and empty-state text by id from the given root, and
 * unbind sets those fields back to null. The fragment's handler relies on those nulls to skip work
 * after the view is gone. The target reference is dropped on unbind, so a second call throws
 * IllegalStateException.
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

public class SceneFragment_ViewBinding implements Unbinder {
  private SceneFragment target;

  @UiThread
  public SceneFragment_ViewBinding(SceneFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws, with the field name in the message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.sceneView = Utils.findRequiredViewAsType(source, R.id.sceneView, "field 'sceneView'", RecyclerView.class);
    target.pictureEmpty = Utils.findRequiredViewAsType(source, R.id.picture_empty, "field 'pictureEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.sceneView = null;
    target.pictureEmpty = null;
  }
}
