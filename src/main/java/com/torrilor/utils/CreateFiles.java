/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.torrilor.utils;

public class CreateFiles {
}
