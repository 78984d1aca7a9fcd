package com.torrilor.views.photoview;

/**
 * 旋转角度监听器（通过手指的双指旋转）
 *
 */
interface OnRotateListener {
    
    /**
     * 当发生旋转时的回调
     *
     * @param rotateBy    旋转的角度
     * @param rotateFromX 旋转的 X
     * @param rotateFromY 旋转的 Y
     */
    void onRotate(float rotateBy, float rotateFromX, float rotateFromY);
}
