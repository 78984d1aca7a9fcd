/*
 * Holds product details with one productStock record under attr and a list of product groups, each
 * pairing an attr_name with AttrBean values. All four classes implement Serializable. The inner
 * ones are non-static, so serializing one also writes its enclosing ProducDetailsBean.
 */
package com.torrilor.bean;

import java.io.Serializable;
import java.util.List;

public class ProducDetailsBean implements Serializable{
    public String result;
    public String stock;
    public String pic;
    public String price;
    public String name;
    public productStock attr;
    public List<product> list;

    public class productStock implements Serializable {
        public String stock;
        public String price;
        public String pid;
        public String id;
    }

    public class product implements Serializable {
        public List<AttrBean> attr;
        public String attr_name;
    }

    public class AttrBean implements Serializable {
        public int id;
        public String attr_value;
    }
}
