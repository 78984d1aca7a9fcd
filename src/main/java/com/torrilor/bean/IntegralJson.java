/*
 * Wraps a points response: result, a sum string and the IntegralDetailsBean list; sum has no
 * getter, so it is read as a field.
 */
package com.torrilor.bean;

import java.util.List;

public class IntegralJson {
    public String result;
    public String sum;
    public List<IntegralDetailsBean> list;

    public String getResult() {
        return result;
    }

    public List<IntegralDetailsBean> getList() {
        return list;
    }
}
