/*
 * Turns changes in the unread total into application-wide broadcasts; RongUtils registers it after
 * a successful connection.
 */
package com.quanenix.info.rong;

import android.content.Intent;

import com.quanenix.info.core.LegalApplication;

import io.rong.imkit.RongIM;

public class UnReadListener implements RongIM.OnReceiveUnreadCountChangedListener{
    /**
     * 监听未读消息总数，并广播通知。
     *
     * @param left 未读消息数
     */
    @Override
    public void onMessageIncreased(int left) {
        // Receivers must listen for both actions: a total of 0 uses action_receive_message_no,
        // while a total of 3 sends action_receive_message with has_message true and message_left
        // 3.
        if(left == 0){
            Intent in = new Intent();
            in.setAction("action_receive_message_no");
            in.putExtra("has_message", false);
            in.putExtra("message_left", left);
            LegalApplication.getInst().sendBroadcast(in);

        }else{
            Intent in = new Intent();
            in.setAction("action_receive_message");
            in.putExtra("has_message", true);
            in.putExtra("message_left",left);
            LegalApplication.getInst().sendBroadcast(in);

        }
    }
}
