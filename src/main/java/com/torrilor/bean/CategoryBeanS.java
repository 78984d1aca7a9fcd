/*
 * Carries two TaskPaintItemBean lists, data and product, as public fields.
 */
package com.torrilor.bean;

import java.util.List;

public class CategoryBeanS {
    public List<TaskPaintItemBean> data;

    public List<TaskPaintItemBean> product;
}
