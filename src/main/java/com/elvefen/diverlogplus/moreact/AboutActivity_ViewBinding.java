/*
 * Binds the WebView with id id_webview into an AboutActivity's webInfo field and clears that field
 * on unbind; calling unbind a second time throws IllegalStateException.
 */
package com.elvefen.diverlogplus.moreact;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvefen.diverlogplus.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Without an explicit source, the lookup runs under the window's decor view, so the content
    // view must already be set or the required-view lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.webInfo = Utils.findRequiredViewAsType(source, R.id.id_webview, "field 'webInfo'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webInfo = null;
  }
}
