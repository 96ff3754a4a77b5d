/*
 * Binds and releases FragmentMenu's view fields. The constructor looks up each field's view by id
 * in the given root and assigns it to the fragment, and unbind sets those same fields to null. The
 * target is kept only until unbind, so unbinding can happen once.
 */
package com.norrolin.Manager.Main.Menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolin.Manager.R;
import com.norrolin.Manager.library.MyImageView;

public class FragmentMenu_ViewBinding implements Unbinder {
  private FragmentMenu target;

  @UiThread
  public FragmentMenu_ViewBinding(FragmentMenu target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or its view has another type,
    // and the quoted field name appears in that error.
    target.listView = Utils.findRequiredViewAsType(source, R.id.menu_list_view, "field 'listView'", ListView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.usermail = Utils.findRequiredViewAsType(source, R.id.mail, "field 'usermail'", TextView.class);
    target.headimage = Utils.findRequiredViewAsType(source, R.id.headimage, "field 'headimage'", MyImageView.class);
    target.upgrade = Utils.findRequiredViewAsType(source, R.id.upgrade, "field 'upgrade'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMenu target = this.target;
    // A second unbind throws instead of passing silently, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.username = null;
    target.usermail = null;
    target.headimage = null;
    target.upgrade = null;
  }
}
