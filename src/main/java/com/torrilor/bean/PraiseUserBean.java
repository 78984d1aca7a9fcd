/*
 * Pairs a user id with a head_photo string. Both are public and also have a getter and setter. The
 * two-argument constructor fills both, while the empty one leaves them null.
 */
package com.torrilor.bean;

public class PraiseUserBean {
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String id;

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String head_photo;

    public PraiseUserBean() {

    }

    public PraiseUserBean(String id, String head_photo) {
        this.id = id;
        this.head_photo = head_photo;
    }
}
