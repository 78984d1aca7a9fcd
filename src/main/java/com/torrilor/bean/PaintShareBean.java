/*
 * Defines a public class that has no members of any kind.
 */
package com.torrilor.bean;

public class PaintShareBean {
}
