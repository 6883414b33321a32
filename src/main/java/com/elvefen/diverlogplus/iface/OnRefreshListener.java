/*
 * Callback that pairs a boolean refresh flag with an accompanying String of data.
 */
package com.elvefen.diverlogplus.iface;

public interface OnRefreshListener {
  void onRefreshData(boolean isRefresh, String data);
}
