// Stand-in for the chat service, written for this project: a conversation row (no data used here).
package io.rong.imkit.model;

public class UIConversation {
}
