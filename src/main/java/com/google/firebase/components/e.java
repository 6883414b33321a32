/*
 * Provider whose get hands the stored registrar to a ComponentRuntime.Builder accessor and then
 * returns that registrar itself.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class e implements Provider
{

  private final ComponentRegistrar a;

  public e(ComponentRegistrar registrar)
  {
    this.a = registrar;
  }

  @Override
  public final Object get()
  {
    ComponentRuntime.Builder.access$900(a);
    return a;
  }
}
