// Stand-in for the China Unicom open platform SDK's OpenPlatformProvider (operator ring-back API): sends the call to the stand-in server when -Dvelvanor.server names one (it answers tone queries; sign-in, openings and orders are refused as not opened); otherwise, and on any failure, answers a non-OK returnCode.
package com.ailk.openplatform.entitys;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class OpenPlatformProvider {
    private final String url;

    public OpenPlatformProvider(String url, OpenConsumer consumer, Map<String, String> params, Context context) {
        this.url = url;
    }

    public String doGet(Map<String, String> params, boolean flag) throws Exception {
        return call("GET", params);
    }

    public String doPost(Map<String, String> params, boolean flag) throws Exception {
        return call("POST", params);
    }

    private String call(String method, Map<String, String> params) {
        String server = System.getProperty("velvanor.server");
        if (server == null || server.isEmpty() || url == null) return notOpened();
        try {
            StringBuilder q = new StringBuilder();
            if (params != null) for (Map.Entry<String, String> e : params.entrySet()) {
                if (q.length() > 0) q.append('&');
                q.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            String target = url.replaceFirst("^(?i)https?://[^/?#]*", server.replaceAll("/+$", ""));
            if ("GET".equals(method) && q.length() > 0) target += "?" + q;
            HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
            c.setRequestMethod(method);
            if ("POST".equals(method)) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) { out.write(q.toString().getBytes("UTF-8")); }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                return c.getResponseCode() < 400 ? b.toString("UTF-8") : notOpened();
            }
        } catch (Exception e) {
            return notOpened();
        }
    }

    // Anything but "000000" is a failure to the callers.
    private static String notOpened() {
        return "{\"returnCode\":\"999999\",\"description\":\"operator open platform not opened\"}";
    }
}
