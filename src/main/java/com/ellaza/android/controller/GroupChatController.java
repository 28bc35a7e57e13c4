package com.ellaza.android.controller;

/**
 * The voice chat of a group.
 */
public class GroupChatController {
    private static final GroupChatController INSTANCE = new GroupChatController();
    private boolean inChat;

    public static GroupChatController getInstance() {
        return INSTANCE;
    }

    public void enterChat() {
        inChat = true;
    }

    public void leaveChat() {
        inChat = false;
    }

    public boolean isInChat() {
        return inChat;
    }
}
