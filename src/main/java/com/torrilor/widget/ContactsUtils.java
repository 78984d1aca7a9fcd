/*
 * Declares an empty class that has no fields or methods.
 */
package com.torrilor.widget;

public class ContactsUtils {
}
