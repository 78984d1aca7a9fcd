/*
 * Carries one order as public fields: code, count, price, state, parallel picture and name lists,
 * and created and now_time longs. Two private transient fields sit beside them and change only
 * through their setters.
 */
package com.torrilor.bean;

import java.util.List;

/**
 * 订单列表的一项. countdown and endTime are kept on the client for the payment countdown.
 */
public class OrderListBean {
    public int id;
    public String order_code;
    public String num;
    public double order_price;
    public String state;
    public List<String> pic;
    public List<String> name;
    public long created;
    public long now_time;

    /**
     * Transient, so Java serialization and Gson's default settings skip this and endTime; both
     * stay 0 until a caller sets them.
     */
    private transient long countdown;
    private transient long endTime;

    public int getId() {
        return id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getNum() {
        return num;
    }

    public double getOrder_price() {
        return order_price;
    }

    public String getState() {
        return state;
    }

    public List<String> getPic() {
        return pic;
    }

    public List<String> getName() {
        return name;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
