/*
 * Wraps one string set at construction; there is no setter, so nothing outside the class can
 * change it afterwards.
 */
package com.torrilor.bean;

public class EventMessage {
    private String mMsg;
    public EventMessage(String msg){
        mMsg=msg;
    }
    public String getMsg(){
        return mMsg;
    }
}
