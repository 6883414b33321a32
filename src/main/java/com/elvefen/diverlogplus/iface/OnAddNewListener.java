/*
 * Single-method callback that receives the int position tied to an add-new event.
 */
package com.elvefen.diverlogplus.iface;

public interface OnAddNewListener {
  void onAddNewData(int pos);
}
