/*
 * Callback with no arguments, called to signal that writing data failed.
 */
package com.elvefen.diverlogplus.iface;

public interface OnWriteDataErrorListener {
  void onWriteDataError();
}
