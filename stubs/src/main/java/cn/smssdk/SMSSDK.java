// Stand-in for the SMS verification SDK (cn.smssdk.SMSSDK): the SMS service is the stand-in server's sms routes (sms/send makes a code and prints it on its console, sms/verify checks it), asked through HttpUnit.serverUrl on a worker thread; every registered EventHandler gets RESULT_COMPLETE or RESULT_ERROR on the main thread.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privefen.tienalmusic.http.HttpUnit;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    /** The SMS service's address; HttpUnit.serverUrl points it at the stand-in server. */
    private static final String SERVICE = "http://sms.music-app.example/";

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** Asks the service to send a code to the phone. */
    public static void getVerificationCode(String country, String phone) {
        ask(EVENT_GET_VERIFICATION_CODE, "sms/send?phone=" + enc(phone));
    }

    /** Asks the service whether the code is the one sent to the phone. */
    public static void submitVerificationCode(String country, String phone, String code) {
        ask(EVENT_SUBMIT_VERIFICATION_CODE, "sms/verify?phone=" + enc(phone) + "&code=" + enc(code));
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void ask(final int event, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object data;
                int result;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(HttpUnit.serverUrl(SERVICE + path)).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    InputStream in = c.getInputStream();
                    String body = new String(in.readAllBytes(), "UTF-8");
                    in.close();
                    JSONObject answer = new JSONObject(body);
                    if ("100".equals(answer.optString("code"))) {
                        result = RESULT_COMPLETE;
                        data = null;
                    } else {
                        result = RESULT_ERROR;
                        data = new IllegalStateException(answer.optString("result"));
                    }
                } catch (Exception e) {
                    result = RESULT_ERROR;
                    data = e;
                }
                final int r = result;
                final Object d = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (EventHandler h : handlers) {
                            h.afterEvent(event, r, d);
                        }
                    }
                });
            }
        }).start();
    }
}
