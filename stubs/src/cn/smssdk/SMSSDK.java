// Stand-in for the SMS verification-code service, written for this project: makes a random code per
// phone, "delivers" it to the log (tag SMSSDK, "<phone> <code>"), checks submitted codes.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = 1;
    public static final int RESULT_ERROR = 0;

    private static Context appContext;
    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    /**
     * appKey and appSecret are ignored here, while the real SDK uses them to identify the app to
     * the service.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
        appContext = context.getApplicationContext();
    }

    public static void registerEventHandler(EventHandler h) {
        synchronized (handlers) {
            if (h != null && !handlers.contains(h)) handlers.add(h);
        }
    }

    public static void unregisterEventHandler(EventHandler h) {
        synchronized (handlers) {
            handlers.remove(h);
        }
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler h) {
        if (h != null && h.onSendMessage(country, phone)) return;
        if (phone == null || !phone.matches("\\d{11}")) {
            answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":603,\"detail\":\"手机号码格式不正确\"}"));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (codes) {
            codes.put(country + " " + phone, code);
        }
        Log.i("SMSSDK", phone + " " + code);
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.TRUE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean ok;
        synchronized (codes) {
            String key = country + " " + phone;
            ok = code != null && code.equals(codes.get(key));
            if (ok) codes.remove(key);
        }
        if (ok) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
        }
    }

    /**
     * Handlers are called on the main thread in this stub, whereas the real SDK calls afterEvent
     * on a background thread.
     */
    private static void answer(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EventHandler> copy;
                synchronized (handlers) {
                    copy = new ArrayList<EventHandler>(handlers);
                }
                for (EventHandler h : copy) h.afterEvent(event, result, data);
            }
        });
    }
}
