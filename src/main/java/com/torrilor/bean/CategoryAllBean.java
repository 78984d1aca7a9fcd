/*
 * Carries a msg and a result string with a list of entries, each an int id and a name.
 */
package com.torrilor.bean;

import java.util.List;

public class CategoryAllBean {
    public String msg;
    public String result;
    public List<CategoryAllBeans> data;
    public class CategoryAllBeans{
        public int id;
        public String name;
    }
}
