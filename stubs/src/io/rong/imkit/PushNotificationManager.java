// Stand-in for the chat service, written for this project: logs pushes handed to it.
package io.rong.imkit;

import android.util.Log;

import io.rong.notification.PushNotificationMessage;

public class PushNotificationManager {
    private static final PushNotificationManager instance = new PushNotificationManager();

    public static PushNotificationManager getInstance() {
        return instance;
    }

    public void onReceivePush(PushNotificationMessage message) {
        Log.d("PushNotificationManager", message.getConversationType() + " " + message.getObjectName()
                + " " + message.getContent());
    }
}
