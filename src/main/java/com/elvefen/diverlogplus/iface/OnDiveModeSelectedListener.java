/*
 * Callback that passes a chosen dive mode as both its display name and its int id.
 */
package com.elvefen.diverlogplus.iface;

public interface OnDiveModeSelectedListener {
  void diveModeSelected(String name, int id);
}
