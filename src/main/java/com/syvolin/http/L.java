/*
 * Forwards network-layer messages to the shared debug logger.
 */
package com.syvolin.http;

/**
 * 网络部分的日志
 */
public class L {
    public static void l(String msg) {
        com.syvolin.utils.L.l(msg);
    }
}
