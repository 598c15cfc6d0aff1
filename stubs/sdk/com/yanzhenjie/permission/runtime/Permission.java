/*
 * SDK stand-in for AndPermission's permission names: the groups the app asks for.
 */
package com.yanzhenjie.permission.runtime;

public final class Permission {

    private Permission() {
    }

    public static final class Group {
        public static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"};

        private Group() {
        }
    }
}
