/*
 * Callback through which a chosen surface time arrives as a String.
 */
package com.elvefen.diverlogplus.iface;

public interface OnSurfaceTimeChangeListener {
  void surfaceTimeSelected(String data);
}
