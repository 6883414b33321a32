/*
 * Callback through which a chosen date reaches its implementer as a String.
 */
package com.elvefen.diverlogplus.iface;

public interface OnDateChangeListener {
  void dateSelected(String data);
}
