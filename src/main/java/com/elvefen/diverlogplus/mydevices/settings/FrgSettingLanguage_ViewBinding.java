/*
 * Assigns FrgSettingLanguage's language ListView from the source view by id. unbind() nulls it and
 * throws if called a second time, since the first call clears target.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class FrgSettingLanguage_ViewBinding implements Unbinder {
  private FrgSettingLanguage target;

  @UiThread
  public FrgSettingLanguage_ViewBinding(FrgSettingLanguage target, View source) {
    this.target = target;

    target.lvLanguage = Utils.findRequiredViewAsType(source, R.id.lv_language_id, "field 'lvLanguage'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgSettingLanguage target = this.target;
    // A null target means unbind() already ran, so a repeat call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvLanguage = null;
  }
}
