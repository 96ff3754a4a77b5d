/*
 * Binds the seven view fields of RegisterActivity to their layout views by id and sets them back
 * to null on unbind. Each lookup goes through findRequiredViewAsType, which fails when a view is
 * absent or has the wrong type.
 */
package com.norrolin.Manager.LR;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolin.Manager.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.textmail = Utils.findRequiredViewAsType(source, R.id.register_mail, "field 'textmail'", EditText.class);
    target.textscode = Utils.findRequiredViewAsType(source, R.id.register_scode, "field 'textscode'", EditText.class);
    target.textpassword = Utils.findRequiredViewAsType(source, R.id.register_password, "field 'textpassword'", EditText.class);
    target.textphone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'textphone'", EditText.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'registerButton'", Button.class);
    target.scode = Utils.findRequiredViewAsType(source, R.id.getscode, "field 'scode'", Button.class);
    target.server = Utils.findRequiredViewAsType(source, R.id.textserver, "field 'server'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call before the fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textmail = null;
    target.textscode = null;
    target.textpassword = null;
    target.textphone = null;
    target.registerButton = null;
    target.scode = null;
    target.server = null;
  }
}
