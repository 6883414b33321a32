package com.elvefen.diverlogplus.new2020.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic DFU service started by OTA_FWUpdateActivity; its notification leads back to that screen.
 */
public class DfuService extends DfuBaseService {

  @Override
  protected Class<? extends Activity> getNotificationTarget() {
    return OTA_FWUpdateActivity.class;
  }
}
