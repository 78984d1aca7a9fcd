/*
 * Plain data holder with seven public string fields and no logic.
 */
package com.torrilor.bean;

public class Snap {
    public String id;
    public String head_photo;
    public String user_id;
    public String nickname;
    public String pic;
    public String name;
    public String type;
}
