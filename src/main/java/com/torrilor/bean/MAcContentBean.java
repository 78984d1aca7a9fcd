/*
 * Holds one entry's nine fields as public strings, and each getter returns its field unchanged.
 * Because nothing is parsed, price and status keep their text form as received.
 */
package com.torrilor.bean;

public class MAcContentBean {
    public String id;
    public String nickname;
    public String material;
    public String title1;
    public String name;
    public String price;
    public String title2;
    public String pic;
    public String status;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMaterial() {
        return material;
    }

    public String getTitle1() {
        return title1;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle2() {
        return title2;
    }

    public String getPic() {
        return pic;
    }

    public String getStatus() {
        return status;
    }
}
