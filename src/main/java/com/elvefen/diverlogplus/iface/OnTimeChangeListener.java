/*
 * Callback through which a chosen time arrives as a String.
 */
package com.elvefen.diverlogplus.iface;

public interface OnTimeChangeListener {
  void timeSelected(String time );
}
