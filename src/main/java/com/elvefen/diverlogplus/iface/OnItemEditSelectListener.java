/*
 * Callback that receives the int position of a list item chosen for editing.
 */
package com.elvefen.diverlogplus.iface;

public interface OnItemEditSelectListener {
  void onItemEdit(int pos);
}
