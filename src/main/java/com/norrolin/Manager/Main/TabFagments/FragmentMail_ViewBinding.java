/*
 * Binds FragmentMail's list, menu button, refresh layout and empty-text view from the inflated
 * layout, and clears those four fields in unbind.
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

public class FragmentMail_ViewBinding implements Unbinder {
  private FragmentMail target;

  @UiThread
  public FragmentMail_ViewBinding(FragmentMail target, View source) {
    this.target = target;

    // A missing id or a wrong view type stops binding with an error naming the field.
    target.mailListView = Utils.findRequiredViewAsType(source, R.id.mailList, "field 'mailListView'", RecyclerView.class);
    target.imageButton = Utils.findRequiredViewAsType(source, R.id.openmenu, "field 'imageButton'", ImageButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mailEmpty = Utils.findRequiredViewAsType(source, R.id.mail_empty, "field 'mailEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMail target = this.target;
    // Only one unbind is allowed; the cleared target marks that it has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // mailListView turning null is what makes the fragment's handler skip late results.
    target.mailListView = null;
    target.imageButton = null;
    target.swipeRefreshLayout = null;
    target.mailEmpty = null;
  }
}
