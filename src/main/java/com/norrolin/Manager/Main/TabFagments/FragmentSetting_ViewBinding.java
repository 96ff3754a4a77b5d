/*
 * Binds FragmentSetting's thirteen view fields to the views with matching ids in its inflated
 * layout, and sets all of them to null on unbind.
 */
package com.norrolin.Manager.Main.TabFagments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolin.Manager.R;

public class FragmentSetting_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between bind and unbind; it is null once unbind has run.
   */
  private FragmentSetting target;

  /**
   * Marked UiThread because it looks up views in the inflated hierarchy. It must run on the main
   * thread before any of the fragment's listeners use the fields.
   */
  @UiThread
  public FragmentSetting_ViewBinding(FragmentSetting target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the field name
    // in the message identifies the binding.
    target.imageButton = Utils.findRequiredViewAsType(source, R.id.openmenu, "field 'imageButton'", ImageButton.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", Button.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.usermail = Utils.findRequiredViewAsType(source, R.id.usermail, "field 'usermail'", TextView.class);
    target.service = Utils.findRequiredViewAsType(source, R.id.servicePhone, "field 'service'", LinearLayout.class);
    target.upgrade = Utils.findRequiredViewAsType(source, R.id.upgrade, "field 'upgrade'", Button.class);
    target.suggsetBack = Utils.findRequiredViewAsType(source, R.id.suggestback, "field 'suggsetBack'", LinearLayout.class);
    target.clearCache = Utils.findRequiredViewAsType(source, R.id.clearCache, "field 'clearCache'", LinearLayout.class);
    target.setLanguage = Utils.findRequiredViewAsType(source, R.id.setlanguage, "field 'setLanguage'", LinearLayout.class);
    target.pictureLinear = Utils.findRequiredViewAsType(source, R.id.picturelinear, "field 'pictureLinear'", LinearLayout.class);
    target.cacheLinear = Utils.findRequiredViewAsType(source, R.id.cachelinear, "field 'cacheLinear'", LinearLayout.class);
    target.pictureSwitch = Utils.findRequiredViewAsType(source, R.id.switch_picture_backup, "field 'pictureSwitch'", Switch.class);
    target.hcSwitch = Utils.findRequiredViewAsType(source, R.id.switch_hc, "field 'hcSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSetting target = this.target;
    // A second unbind throws, so the bindings are released only once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to the destroyed view hierarchy; these
    // fields stay null until the next bind.
    target.imageButton = null;
    target.logout = null;
    target.username = null;
    target.usermail = null;
    target.service = null;
    target.upgrade = null;
    target.suggsetBack = null;
    target.clearCache = null;
    target.setLanguage = null;
    target.pictureLinear = null;
    target.cacheLinear = null;
    target.pictureSwitch = null;
    target.hcSwitch = null;
  }
}
