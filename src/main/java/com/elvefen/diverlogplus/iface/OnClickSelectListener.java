/*
 * Single-method callback that receives the int position whose image selection was triggered.
 */
package com.elvefen.diverlogplus.iface;

public interface OnClickSelectListener {
  void selectImage(int pos);
}
