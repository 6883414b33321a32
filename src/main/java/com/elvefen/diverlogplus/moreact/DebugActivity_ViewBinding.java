/*
 * Looks up four required views of a DebugActivity (a title text, a content layout, a file-path
 * text and an email button) and stores them in its fields. Unbind nulls those fields and drops the
 * target, so each binding can be cleared only once.
 */
package com.elvefen.diverlogplus.moreact;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target) {
    // Searching from the decor view covers the whole window, so the four ids must exist in the
    // layout the activity has already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_title, "field 'tvTitle'", TextView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.id_layout_content, "field 'layoutContent'", LinearLayout.class);
    target.tvFilePath = Utils.findRequiredViewAsType(source, R.id.id_tv_file_path, "field 'tvFilePath'", TextView.class);
    target.btnEmail = Utils.findRequiredViewAsType(source, R.id.id_btn_email_us, "field 'btnEmail'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes the next unbind hit the check above; the fields are then
    // cleared through the local copy.
    this.target = null;

    target.tvTitle = null;
    target.layoutContent = null;
    target.tvFilePath = null;
    target.btnEmail = null;
  }
}
