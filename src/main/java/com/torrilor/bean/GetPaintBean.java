/*
 * Has no members, so instances carry no data.
 */
package com.torrilor.bean;

public class GetPaintBean {
}
