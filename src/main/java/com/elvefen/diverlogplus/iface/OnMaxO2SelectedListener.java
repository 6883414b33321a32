/*
 * Callback that receives the chosen maximum O2 value as a String, not a number.
 */
package com.elvefen.diverlogplus.iface;

public interface OnMaxO2SelectedListener {
  void maxO2Selected(String value);
}
