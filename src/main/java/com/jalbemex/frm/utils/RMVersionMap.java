package com.jalbemex.frm.utils;

/**
 * 版本
 */
public class RMVersionMap {
    /**
     * 版本
     */
    public static final String VERSION = "2.0.0";
}
