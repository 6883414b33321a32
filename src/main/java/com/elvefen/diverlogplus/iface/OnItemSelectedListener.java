/*
 * Callback that receives the selected item as a plain Object, so implementers must cast it.
 */
package com.elvefen.diverlogplus.iface;

public interface OnItemSelectedListener {
  void onItemSelected(Object object);
}
