/*
 * Handles incoming push messages by logging the sender, keeping the last non-empty data map, and
 * passing any notification body to sendNotification, which only writes it to the debug log.
 */
package com.elvefen.diverlogplus;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService
        extends FirebaseMessagingService
{

  private static final String TAG = "MyFirebaseMsgService";
  private Map<String, String> data;

  private void sendNotification(String messageBody)
  {
    Log.d("Send Notification", messageBody);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage)
  {
    Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
    if (remoteMessage.getData().size() > 0)
    {
      Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
      // A message with an empty data map leaves the map from an earlier message in place.
      data = remoteMessage.getData();
    }
    if (remoteMessage.getNotification() != null)
    {
      Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
      sendNotification(remoteMessage.getNotification().getBody());
    }
  }
}
