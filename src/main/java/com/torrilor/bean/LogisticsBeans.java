/*
 * Holds one step's time and context strings as public fields.
 */
package com.torrilor.bean;

public class LogisticsBeans {
    public String time;
    public String context;
}
