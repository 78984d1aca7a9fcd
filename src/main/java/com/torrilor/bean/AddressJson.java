/*
 * Groups the parts of a postal address with a contact name and phone as private strings.
 */
package com.torrilor.bean;

public class AddressJson {
    private String area;
    private String deailed_address;

    private String city;

    private String provice;
    private String contacts;


    private String phone;
}
