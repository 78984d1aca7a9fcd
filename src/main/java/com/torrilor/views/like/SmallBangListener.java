/*
 * Callbacks that a caller implements to hear when an animation starts and when it ends.
 */
package com.torrilor.views.like;

/**
 * SmallBang 动画开始和结束的回调
 */
public interface SmallBangListener {
    void onAnimationStart();

    void onAnimationEnd();
}
