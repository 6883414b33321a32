/*
 * Provider whose get hands the stored registrar to a ComponentRuntime accessor and then returns
 * that registrar.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class g implements Provider
{

  private final ComponentRegistrar a;

  public g(ComponentRegistrar registrar)
  {
    this.a = registrar;
  }

  @Override
  public final Object get()
  {
    ComponentRuntime.access$900(a);
    return a;
  }
}
