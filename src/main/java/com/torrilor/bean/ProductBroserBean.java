/*
 * Holds message, result and a list of ProductBroserBeans entries, each with string fields and a
 * double price.
 */
package com.torrilor.bean;

import java.io.Serializable;
import java.util.List;

public class ProductBroserBean {
    public String message;
    public String result;
    public List<ProductBroserBeans> list;

    public class ProductBroserBeans implements Serializable {
        public String name;
        public String pic;
        public String state;
        public double price;
        public String id;
        public String user_id;
    }
}
