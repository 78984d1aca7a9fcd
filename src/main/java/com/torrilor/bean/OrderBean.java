/*
 * Holds result, msg, name, an int fy and a list of OrderListBean entries under odata.
 */
package com.torrilor.bean;

import java.util.List;

public class OrderBean {
    public String result;
    public String msg;

    public String name;
    public int fy;
    public List<OrderListBean> odata;
}
