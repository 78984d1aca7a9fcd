/*
 * Callback notified with the position of a clicked item.
 */
package com.torrilor.views.flashview.listener;

/**
 * 点击响应接口
 */
public interface FlashViewListener {
    void onClick(int position);
}
