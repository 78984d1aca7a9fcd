/*
 * Event payload for region picking. The one-argument constructor sets only position, and the
 * three-string one sets only province, city and area, leaving position at zero.
 */
package com.torrilor.activitys.child.personalinfo;

/**
 * 选择地区时的事件: position 为 1 时关掉省、市列表页; 另一种带着选好的省、市、区县
 */
public class RegionEvent {

    public int position;
    public String province;
    public String city;
    public String area;

    public RegionEvent(int position) {
        this.position = position;
    }

    public RegionEvent(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
    }
}
