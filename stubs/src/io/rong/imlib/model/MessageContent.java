// Stand-in for the chat service, written for this project: base of message contents.
package io.rong.imlib.model;

public abstract class MessageContent {
}
