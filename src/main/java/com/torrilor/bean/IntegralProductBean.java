/*
 * Holds a page number and a list of IntegralProduct items, each with descriptive strings and an
 * int integral_num.
 */
package com.torrilor.bean;

import java.util.List;

public class IntegralProductBean {
    public int page;
    public List<IntegralProduct> list;

    public class IntegralProduct {

        public String name;
        public String description;
        public String pic;
        public int integral_num;
        public String type;

    }
}
