/*
 * Receives Firebase pushes and hands data messages to PushNotifier for display. When the messaging
 * token changes, it stores the new token in AppPreferences and then starts a ResultSubmitter
 * submission with a null argument.
 */
package com.qualera.fbase;

import V3.AppPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import push.PushNotifier;

import sync.ResultSubmitter;

/*
    Listener service that receives Firebase Cloud Messaging push messages.
    */
public class FCMReceiverService extends FirebaseMessagingService {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Messages with a missing or empty data map are dropped, so PushNotifier is never built
        // from an empty payload.
        if(message.getData()==null || message.getData().size()==0) return;

        PushNotifier pushNotifier = new PushNotifier(message.getData());
        pushNotifier.show();

    }

    @Override
    public void onNewToken(String token_string) {
        super.onNewToken(token_string);

        AppPreferences preferences = AppPreferences.getInstance();
        preferences.saveToken(token_string);

        new ResultSubmitter().submit(null);
    }

}
