/*
 * Callback that receives the int position of a list item chosen for deletion.
 */
package com.elvefen.diverlogplus.iface;

public interface OnItemDelSelectListener {
  void onItemDelete(int pos);
}
