/*
 * Connects the app to the RongCloud IM SDK through one object that acts as its user-info provider,
 * conversation behaviour listener, message receiver, connection-status listener and push receiver.
 * init builds the single instance, and its constructor registers the provider and behaviour
 * listener at once. setOtherListener adds the client-level listeners and input extensions, and
 * RongUtils calls it once a connection succeeds. Clicks on image messages open RongPhotoActivity,
 * being kicked offline is broadcast through the application, and each push becomes a system
 * notification that opens the conversation list.
 */
package com.quanenix.info.rong;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.quanenix.info.R;
import com.quanenix.info.core.LegalApplication;
import com.quanenix.info.ctrl.ToastUtils;
import com.quanenix.info.util.Global;

import io.rong.imkit.PushNotificationManager;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

public final class RongCloudEvent implements  RongIM.ConversationBehaviorListener, RongIM.UserInfoProvider, RongIMClient.OnReceiveMessageListener, RongIMClient.ConnectionStatusListener, RongIMClient.OnReceivePushMessageListener {

    private final static String TAG = RongCloudEvent.class.getSimpleName();

    /**
     * This is the single shared instance. It stays null, and getInstance returns null, until init
     * has run, which is why RongUtils checks for null before calling setOtherListener.
     */
    private static RongCloudEvent mRongCloudInstance;
    private Context mContext;
    /**
     * Double-checked creation means only the first call builds the instance; later calls ignore
     * their context even if it differs.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }
    /**
     * 获取RongCloud 实例。
     *
     * @return RongCloud。
     */
    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    private RongCloudEvent(Context context) {
        mContext = context;
        initDefaultListener();
    }

    /**
     * RongIM.init(this) 后直接可注册的Listener。
     */
    private void initDefaultListener() {
        RongIM.setUserInfoProvider(this, true); //设置获取用户信息的提供者
        RongIM.setConversationBehaviorListener(this);// 设置会话界面操作的监听
    }

    /**
     * These listeners need a live client, so they are registered from the connect onSuccess
     * callback in RongUtils rather than in the constructor.
     */
    public void setOtherListener() {
        RongIM.getInstance().getRongIMClient().setOnReceiveMessageListener(this); // 设置接收消息的监听
        RongIM.getInstance().getRongIMClient().setConnectionStatusListener(this); // Connectd 状态监听
        RongIM.getInstance().getRongIMClient().setOnReceivePushMessageListener(this); // 推送消息的监听
        // The input extension panel gets exactly two entries, picking an image and taking a photo,
        // and they are set for the conversation type chosen below.
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance())
        };
        if ("KEFU1446454987182".equals("KEFU1446454987182")) {
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider);
        }
        else {
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.APP_PUBLIC_SERVICE, provider);
        }
    }

    /**
     * 接收消息的Listener。
     *
     * @param message
     * @param left
     * @return
     */
    @Override
    public boolean onReceived(Message message, int left) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
        }
        return false;
    }

    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    public boolean onConversationItemClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // The status is matched by its enum name as a string, and only being kicked by another
        // device leads to any action.
        if (connectionStatus.toString().equals("KICKED_OFFLINE_BY_OTHER_CLIENT")) {
            // The broadcast goes through the application context with action
            // kicked_offline_by_other_client and KICKED set to true, so any registered screen can
            // react; a long toast follows.
            Intent in = new Intent();
            in.setAction("kicked_offline_by_other_client");
            in.putExtra("KICKED", true);
            LegalApplication.getInst().sendBroadcast(in);
            ToastUtils.showLong("您的帐号在别的设备上登录，您被迫下线！");
        }
        else if (connectionStatus.toString().equals("NETWORK_UNAVAILABLE")) {
        }
    }

    /**
     * Every message is returned unchanged, so nothing is ever stopped from sending.
     */
    public Message onSent(Message message) {
        //消息发送之前，如果不想继续发送次消息则返回null，否则return message。
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;

        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
        }
        return message;
    }

    @Override
    public UserInfo getUserInfo(String s) {
        // The customer-service ID gets a fixed name and icon. Every other ID is answered with the
        // current user's ID and phone number from Global and no portrait, so all other
        // participants show as the local user.
        Uri icon = Uri.parse("http://jdd.kefu.rongcloud.cn/image/service_80x80.png");
        if ("KEFU1446454987182".equals(s))
            return new UserInfo(s, "维权指导", icon);
        else
            return new UserInfo(Global.userID, Global.tel, null);
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Only image messages are acted on; location and rich-content clicks fall through to the
        // same false result.
        if (message.getContent() instanceof LocationMessage) {
        } else if (message.getContent() instanceof RichContentMessage) {
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, RongPhotoActivity.class);
            // The remote URI is preferred and the local one is used when the remote is null. It is
            // passed as text in the image extra that RongPhotoActivity reads, and becomes the
            // string "null" if both are missing.
            Uri uri = imageMessage.getRemoteUri() != null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri();
            intent.putExtra("image", String.valueOf(uri));
            context.startActivity(intent);
        }
        // The result is false even after the viewer has been opened.
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage message) {
        Log.d(TAG, "onReceived-onPushMessageArrive:" + message.getContent());
        // The push is first handed to the SDK's notification manager, then a separate notification
        // is built here.
        PushNotificationManager.getInstance().onReceivePush(message);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Conversation.ConversationType conversationType = message.getConversationType();
        Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName())
                .buildUpon()
                .appendPath("conversationlist")
                .build();
        intent.setData(uri);
        Log.d(TAG, "onPushMessageArrive-url:" + uri.toString());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across pushes and
        // refreshes its contents, while FLAG_IMMUTABLE stops the receiving side from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification;
        Notification.Builder builder = new Notification.Builder(RongContext.getInstance());
        notification = builder
                .setLargeIcon(getAppIcon())
                .setSmallIcon(R.drawable.legal_logo_launcher)
                .setTicker("自定义 notification")
                .setContentTitle("自定义 title")
                .setContentText("这是 Content:" + message.getObjectName())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        NotificationManager nm = (NotificationManager) RongContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new push replace the previous notification instead of adding
        // another.
        nm.notify(0, notification);

        // Returning true reports the push as handled.
        return true;
    }

    /**
     * This turns the launcher icon into the large notification icon; the cast requires the loaded
     * icon to be a BitmapDrawable.
     */
    private Bitmap getAppIcon() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        return bitmapDrawable.getBitmap();
    }

}
