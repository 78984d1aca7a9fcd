/*
 * Holds a single list of AddressListBean entries as a public field with no accessors.
 */
package com.torrilor.bean;

import java.util.List;

public class AddressBean {
    public List<AddressListBean> list;
}
