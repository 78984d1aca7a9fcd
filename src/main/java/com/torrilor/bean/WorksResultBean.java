/*
 * Serializable data holder of result and message strings plus a list of strings.
 */
package com.torrilor.bean;

import java.io.Serializable;
import java.util.List;

public class WorksResultBean implements Serializable{
    public String result;
    public String message;
    public List<String> list;
}
