/*
 * Four public strings: pic, integral, and the response's result and message.
 */
package com.torrilor.bean;

/*
 * 摇一摇
 * */
public class ShakeAShakeBean {
    public String pic;
    public String integral;
    public String result;
    public String message;
}
