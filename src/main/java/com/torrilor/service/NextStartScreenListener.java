package com.torrilor.service;

/**
 * <pre>
 *   desc   : 下次进入的页面设置接口
 * </pre>
 */

public interface NextStartScreenListener {
    void StartNextScreen(int index);
}
