/*
 * Plain data holder with four public string fields and no methods.
 */
package com.torrilor.bean;

public class Tjysj {
    public String user_id;
    public String head_photo;
    public String type;
    public String uname;
}
