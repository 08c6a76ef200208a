// Stand-in for the chat service, written for this project: a push notification's data.
package io.rong.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {
    private final String content;
    private final Conversation.ConversationType conversationType;
    private final String objectName;

    public PushNotificationMessage(String content, Conversation.ConversationType conversationType, String objectName) {
        this.content = content;
        this.conversationType = conversationType;
        this.objectName = objectName;
    }

    public String getContent() {
        return content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getObjectName() {
        return objectName;
    }
}
