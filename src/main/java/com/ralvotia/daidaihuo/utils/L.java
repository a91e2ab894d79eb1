/*
 * Forwards messages to the shared logger, which writes them at debug level under one tag.
 */
package com.ralvotia.daidaihuo.utils;

/**
 * 日志
 */
public class L {
    public static void l(String msg) {
        com.syvolin.utils.L.l(msg);
    }
}
