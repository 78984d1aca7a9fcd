/*
 * Holds a result and one ProductFliter record, whose price is a double while stock stays a string.
 */
package com.torrilor.bean;

public class ProductFliterBean {
    public String result;
    public ProductFliter attr;

    public class ProductFliter {
        public String id;
        public String pid;
        public String stock;
        public String pic;
        public double price;
    }
}
