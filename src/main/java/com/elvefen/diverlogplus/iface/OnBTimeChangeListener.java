/*
 * Single-method callback through which a selected value arrives as a String.
 */
package com.elvefen.diverlogplus.iface;

public interface OnBTimeChangeListener {
  void bTimeSelected(String data);
}
