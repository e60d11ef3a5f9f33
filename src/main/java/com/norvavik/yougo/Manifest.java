package com.norvavik.yougo;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name is prefixed with the app package name.
         */
        public static final String JPUSH_MESSAGE="com.norvavik.yougo.permission.JPUSH_MESSAGE";
    }
}
