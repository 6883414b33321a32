/*
 * Callback that reports the outcome of a multiple-permission request as one boolean.
 */
package com.elvefen.diverlogplus.iface;

public interface OnMultiplePermissionsReport {
  void onPermissionsReport(boolean report);
}
