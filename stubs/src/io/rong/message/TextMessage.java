// Stand-in for the chat service, written for this project: a plain message content type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
}
