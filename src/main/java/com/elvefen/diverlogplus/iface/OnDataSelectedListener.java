/*
 * Single-method callback that delivers a selected value to its implementer as a String.
 */
package com.elvefen.diverlogplus.iface;

public interface OnDataSelectedListener {
  void dataSelected(String data);
}
