/*
 * Factory whose create passes the stored value and the container to a Component accessor, then
 * returns that value.
 */
package com.google.firebase.components;

public final class b implements ComponentFactory
{

  private final Object a;

  public b(Object value)
  {
    this.a = value;
  }

  @Override
  public final Object create(ComponentContainer container)
  {
    Component.access$1000(a, container);
    return a;
  }
}
