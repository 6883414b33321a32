/*
 * Callback that receives the chosen maximum PO2 value as a String.
 */
package com.elvefen.diverlogplus.iface;

public interface OnPO2SelectedListener {
  void maxPO2Selected(String value);
}
