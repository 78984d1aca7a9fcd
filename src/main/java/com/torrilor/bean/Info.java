/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.torrilor.bean;

public class Info {
}
