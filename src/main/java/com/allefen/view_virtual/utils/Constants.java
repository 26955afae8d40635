/*
 * Mutable static login settings shared across the whole process, empty and false by default.
 */
package com.allefen.view_virtual.utils;

public class Constants {

    public static class USER {
        public static String userLogin = "";
        public static String userPassword = "";
        public  static boolean autoLogin = false;
    }
}
