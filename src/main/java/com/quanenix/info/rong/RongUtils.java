/*
 * Connects the RongCloud client with a token and recovers from a rejected token by fetching a new
 * one from the server. connect checks that a token exists and that it runs in the app's main
 * process. On success it records the state in Global.rongSuccess, registers UnReadListener for
 * unread counts and lets RongCloudEvent add its remaining listeners. A token error triggers
 * getRongToken, which posts the user ID, stores the returned token in Global.rongToken and calls
 * connect again when the response code is 0.
 */
package com.quanenix.info.rong;

import android.content.Context;
import android.text.TextUtils;

import com.quanenix.info.core.JsonHelper;
import com.quanenix.info.core.LegalApplication;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.Global;
import com.welsatro.andbase.ZeroHttp;
import com.welsatro.andbase.http.AjaxCallBack;
import com.welsatro.andbase.http.AjaxParams;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongUtils{

    public static  void connect(final Context context, String rongToken) {
        // The current process name must equal the package name, so calls from any secondary
        // process of the app do nothing, as does an empty or null token.
        if (!TextUtils.isEmpty(rongToken) && context.getApplicationInfo().packageName.equals(LegalApplication.getCurProcessName(context.getApplicationContext()))) {
            /**
             * 建立与融云服务器的连接
             */
            RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误，重新获取Token
                 */
                @Override
                public void onTokenIncorrect() {
                    // A fresh token is requested here, and connect is retried only if the server
                    // answers with code 0.
                    getRongToken(context);
                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户ID
                 */
                @Override
                public void onSuccess(String userid) {
                    // The value 1 marks a live connection, and onError resets it to 0.
                    Global.rongSuccess = 1;
                    if (RongIM.getInstance() != null) {
                        if ("KEFU1446454987182".equals("KEFU1446454987182")) {
                            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new UnReadListener(), Conversation.ConversationType.CUSTOMER_SERVICE);
                        }
                        else {
                            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new UnReadListener(), Conversation.ConversationType.APP_PUBLIC_SERVICE);
                        }
                    }

                    // getInstance is null unless RongCloudEvent.init ran earlier; in that case the
                    // message, status and push listeners are not registered.
                    if (RongCloudEvent.getInstance() != null) {
                        RongCloudEvent.getInstance().setOtherListener();
                    }
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Global.rongSuccess = 0;
                }
            });
        }
    }

    /**
     * 刷新用户缓存数据。
     *
     * @param userInfo 需要更新的用户缓存数据。
     */
    private void refreshUserInfo(UserInfo userInfo) {
        if (userInfo != null && RongContext.getInstance() != null) {
            RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
        }

    }

    private static void getRongToken(final Context context) {
        AjaxParams params = new AjaxParams();
        params.put("userID", Global.userID);
        String url = "http://api.example:8080/common/getRongToken";
        ZeroHttp httpRequest = new ZeroHttp();
        httpRequest.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(String t) {
                //解析返回的JSON数据
                JsonHelper helper = new JsonHelper(context, t);
                LegalComm legalComm = helper.resolve();
                // The response's message field carries the token, and it is stored before the code
                // is checked.
                Global.rongToken = legalComm.getMessage();
                if ("0".equals(legalComm.getCode())) {
                    connect(context, Global.rongToken);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }

        });
    }
}
