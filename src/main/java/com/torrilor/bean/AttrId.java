/*
 * Serializable holder pairing an int pid with an attribute name and value string.
 */
package com.torrilor.bean;

import java.io.Serializable;

public class AttrId implements Serializable {

    public int pid;
    public String attr_name;
    public String attr_value;
}
