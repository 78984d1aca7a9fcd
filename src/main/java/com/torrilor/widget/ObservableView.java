/*
 * Lets a scrolling view report whether it sits at its top or bottom edge.
 */
package com.torrilor.widget;

public interface ObservableView {
	    public boolean isTop();
	    public boolean isBottom();
}
