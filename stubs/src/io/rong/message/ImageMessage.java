// Stand-in for the chat service, written for this project: an image message with its remote
// address, and the local file that it is sent from.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri remoteUri;
    private final Uri localUri;

    public ImageMessage(Uri remoteUri, Uri localUri) {
        this.remoteUri = remoteUri;
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }
}
