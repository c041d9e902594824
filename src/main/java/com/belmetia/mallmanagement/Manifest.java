/*
 * Exposes the application's custom push-message permission name as a string constant.
 */
package com.belmetia.mallmanagement;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.belmetia.mallmanagement.permission.JPUSH_MESSAGE";
    }
}
