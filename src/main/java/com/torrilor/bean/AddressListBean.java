/*
 * Holds a shipping address as public fields, with getters that only return them. Extending
 * LitePal's DataSupport lets the same object be saved to and queried from the local database. id
 * is the only int field; the others, including sex, are strings.
 */
package com.torrilor.bean;

import org.litepal.crud.DataSupport;

/**
 * 收货地址: one address of the server's address list (Gson) and a row of the local
 * AddressListBean table (DataSupport).
 */
public class AddressListBean extends DataSupport {
    public int id;
    public String contacts;
    public String phone;
    public String province;
    public String city;
    public String area;
    public String detailed_address;
    public String sex;

    public int getId() {
        return id;
    }

    public String getContacts() {
        return contacts;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDetailed_address() {
        return detailed_address;
    }

    public String getSex() {
        return sex;
    }

    /**
     * 订单中作品所属的活动
     */
    public static class Hotel_id {
        public int hotel_id;
    }
}
