/*
 * Declares no fields or methods, so every instance carries no data.
 */
package com.torrilor.bean;

public class PraiseBean {
}
