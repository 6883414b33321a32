/*
 * Callback that receives a depth value together with an int code for its display unit.
 */
package com.elvefen.diverlogplus.iface;

public interface OnMDepthChangeListener {
  void mDepthInput(double value, int displayUnit);
}
