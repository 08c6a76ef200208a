// Stand-in for the chat service, written for this project (not the service itself): the members the app
// calls. connect() accepts tokens "tok_<userId>_<n>"; conversations open the app's own screen by a
// rong://<package>/conversation/<type>?targetId=..&title=.. VIEW intent.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final Pattern TOKEN = Pattern.compile("^tok_(\\w+)_\\d+$");
    private static RongIM instance;
    private static UserInfoProvider userInfoProvider;
    private static ConversationBehaviorListener behaviorListener;

    private final RongIMClient client = new RongIMClient();
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new EnumMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>(Conversation.ConversationType.class);
    private OnReceiveUnreadCountChangedListener unreadListener;

    private RongIM() {
    }

    /** Called once per process, from the application's onCreate. */
    public static synchronized void init(Context context) {
        RongContext.init(context);
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * isCacheUserInfo is ignored, and the provider is stored but never asked here, while the real
     * SDK asks it for users to show and caches the answers when the flag is true.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    /**
     * No server is contacted here: the token is only matched against TOKEN, and onError is never
     * called, unlike the real client.
     */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        final Matcher m = TOKEN.matcher(token == null ? "" : token);
        final boolean ok = m.matches();
        final String userId = ok ? m.group(1) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onSuccess(userId);
                else callback.onTokenIncorrect();
            }
        });
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
            Conversation.ConversationType... types) {
        unreadListener = listener;
    }

    /**
     * Empty in this stub, while the real client closes its server connection.
     */
    public void disconnect() {
    }

    public void logout() {
    }

    public void startCustomerServiceChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.name().toLowerCase(Locale.ROOT))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }
}
