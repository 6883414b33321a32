/*
 * Callback through which a chosen temperature arrives as a String.
 */
package com.elvefen.diverlogplus.iface;

public interface OnTemperatureChangeListener {
  void bTemperatureSelected(String data);
}
