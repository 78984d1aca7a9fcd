/*
 * Holds a result and a message string, each read back through a plain getter.
 */
package com.torrilor.bean;

public class MessageBean {
    public String result;
    public String message;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
