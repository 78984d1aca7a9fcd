/*
 * Same shape as EventMessage: one string fixed by the constructor and read back through getMsg.
 */
package com.torrilor.bean;

public class EventUpdataBean {

    private String mMsg;
    public EventUpdataBean(String msg){
        mMsg=msg;
    }
    public String getMsg(){
        return mMsg;
    }
}
