/*
 * Wraps one ProductBeans record of name, pro_id and img in a field named list.
 */
package com.torrilor.bean;

public class ProductBean {
    public ProductBeans list;

    public class ProductBeans {
        public String name;
        public String pro_id;
        public String img;
    }
}
