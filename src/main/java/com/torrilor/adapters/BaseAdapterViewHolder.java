/*
 * Empty class with no fields or methods; the adapters shown use their own inner holders.
 */
package com.torrilor.adapters;

public class BaseAdapterViewHolder {

}
