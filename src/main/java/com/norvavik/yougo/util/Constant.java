/*
 * Holds one string constant, an action identifier that other code can refer to by name.
 */
package com.norvavik.yougo.util;

public interface Constant {
    String ACTION_UPDATE = "com.norvavik.yougo.action_update";
}
