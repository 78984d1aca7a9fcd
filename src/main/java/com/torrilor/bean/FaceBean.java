/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.torrilor.bean;

public class FaceBean {
}
