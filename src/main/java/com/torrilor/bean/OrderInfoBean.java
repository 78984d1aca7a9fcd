/*
 * Holds order data. frame_price and total are boxed Doubles, so they stay null rather than 0 when
 * never set.
 */
package com.torrilor.bean;

import java.util.List;

public class OrderInfoBean {
    public String result;
    public String message;
    public int integral;
    public Double frame_price;
    public String hotel_name;
    public List<AddressListBean.Hotel_id> list;
    public Double total;
    public AddressListBean order;

}
