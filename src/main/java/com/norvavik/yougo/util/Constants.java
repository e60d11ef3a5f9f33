/*
 * Declares an empty class that has no fields, methods or constructors of its own.
 */
package com.norvavik.yougo.util;

public class Constants {
}
