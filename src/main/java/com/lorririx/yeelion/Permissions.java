/*
 * Gathers permission name strings used by push SDK components in one place. The second string is
 * built by appending the package name to a fixed prefix.
 */
package com.lorririx.yeelion;

/**
 * 集中查找第三方SDK使用的权限
 */
public final class Permissions {

    public static final class PushPermissions {

        // 小米推送
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.lorririx.yeelion.permission.MIPUSH_RECEIVE";

        // 个推
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService." + "com.lorririx.yeelion";

    }

}
