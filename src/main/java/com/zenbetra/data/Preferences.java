/*
 * Holds mutable static flags named for decoding formats and camera options; only KEY_DECODE_QR
 * starts true, and the private constructor blocks instances.
 */
package com.zenbetra.data;

public class Preferences {

    public static boolean KEY_DECODE_1D = false;
    public static boolean KEY_DECODE_QR = true;
    public static boolean KEY_DECODE_DATA_MATRIX = false;
    public static boolean KEY_REVERSE_IMAGE = false;
    public static boolean KEY_FRONT_LIGHT = false;

    private Preferences() {
    }
}
