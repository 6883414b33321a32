/*
 * Looks up the progress bar and version label in a source view and assigns them to a
 * SplashActivity's fields, then nulls them on unbind. The one-argument constructor searches the
 * window's decor view, and a second unbind call throws.
 */
package com.elvefen.diverlogplus;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding
    implements Unbinder
{

  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target)
  {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source)
  {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain both views.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.id_prgress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.id_tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    SplashActivity target = this.target;
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    } else
    {
      this.target = null;

      target.mProgressBar = null;
      target.tvVersion = null;

      return;
    }
  }
}
