/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.torrilor.bean;

public class PaintProBean {
}
