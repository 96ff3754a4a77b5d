/*
 * Binds FragmentPicture's menu button, tab strip and pager as a ButterKnife Unbinder. The
 * constructor finds each view in source by id and stores it in the fragment's field; a view that
 * is missing or of the wrong type makes the lookup throw. unbind clears those fields and the
 * binding's own target, and a second call throws.
 */
package com.norrolin.Manager.Main.TabFagments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolin.Manager.R;
import com.norrolin.Manager.library.PagerSlidingTabStrip;

public class FragmentPicture_ViewBinding implements Unbinder {
  private FragmentPicture target;

  @UiThread
  public FragmentPicture_ViewBinding(FragmentPicture target, View source) {
    this.target = target;

    target.imageButton = Utils.findRequiredViewAsType(source, R.id.openmenu, "field 'imageButton'", ImageButton.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPicture target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call sees null and throws.
    this.target = null;

    target.imageButton = null;
    target.tabs = null;
    target.pager = null;
  }
}
