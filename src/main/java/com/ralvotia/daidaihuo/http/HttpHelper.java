/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the body as UTF-8 text or raw
 * bytes. Each request first goes through serverUrl. Its query string is then re-encoded pair by
 * pair, and for POST its form body is too, before sending. An exception or non-2xx status is
 * passed to L.l and turned into null, so callers check for null rather than catch errors.
 */
package com.ralvotia.daidaihuo.http;

import com.ralvotia.daidaihuo.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 带带货 网络请求: GET / 表单 POST, 失败返回 null
 */
public class HttpHelper {

    public static String sendGet(String url) {
        return toText(send(url, null));
    }

    public static String sendPost(String url, String formBody) {
        return toText(send(url, formBody));
    }

    /**
     * 取原始字节 (图片用)
     */
    public static byte[] getBytes(String url) {
        return send(url, null);
    }

    /**
     * 设置了 daidaihuo.server 时, 用它替换 url 的协议和主机, 保留路径和参数
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("daidaihuo.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? 0 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * 参数原样传来 (中文, json): 逐个编码名字和值, 服务器解码后得到原文; 调用方已编码的 %XX 原样保留
     */
    private static String encodeQuery(String query) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The -1 limit keeps empty pieces, so a trailing & survives as an empty pair; only the
        // first = splits a name from its value.
        for (String pair : query.split("&", -1)) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                sb.append(encode(pair));
            } else {
                sb.append(encode(pair.substring(0, eq))).append('=').append(encode(pair.substring(eq + 1)));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) throws Exception {
        // URLEncoder writes spaces as +, and each + is turned into %20; a literal + has already
        // become %2B, so only spaces change. A caller's existing %41 first becomes %2541 and is
        // then put back to %41.
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replaceAll("%25([0-9A-Fa-f]{2})", "%$1");
    }

    private static byte[] send(String url, String formBody) {
        HttpURLConnection conn = null;
        try {
            url = serverUrl(url);
            int q = url.indexOf('?');
            // Only the part after the first ? is re-encoded; the path is sent as given.
            if (q >= 0) {
                url = url.substring(0, q + 1) + encodeQuery(url.substring(q + 1));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 10 s and each read up to 15 s; a timeout lands in the
            // catch and returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (formBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(encodeQuery(formBody).getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Any status outside 200–299 returns null without reading the body.
            if (conn.getResponseCode() / 100 != 2) {
                L.l("====http code:" + conn.getResponseCode() + " url:" + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
            return bos.toByteArray();
        } catch (Exception e) {
            L.l("====http e:" + e + " url:" + url);
            return null;
        } finally {
            if (conn != null) {
                // Disconnect runs on every path, including the early null returns.
                conn.disconnect();
            }
        }
    }

    private static String toText(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
