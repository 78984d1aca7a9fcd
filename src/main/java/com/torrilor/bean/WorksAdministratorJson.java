/*
 * Holds one managed work as ten strings and is Serializable, so the whole item can travel as a
 * single Intent or Bundle extra. Six fields have both getters and setters, state has only a
 * getter, and state1, size and discription have neither.
 */
package com.torrilor.bean;

import java.io.Serializable;

/**
 * 作品管理列表的一项
 */
public class WorksAdministratorJson implements Serializable {
    public String id;
    public String name;
    public String pic;
    public String price;
    public String pro_typeid;
    public String material;
    public String state;
    public String state1;
    public String size;
    public String discription;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getPro_typeid() {
        return pro_typeid;
    }

    public String getMaterial() {
        return material;
    }

    public String getState() {
        return state;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPro_typeid(String pro_typeid) {
        this.pro_typeid = pro_typeid;
    }

    public void setMaterial(String material) {
        this.material = material;
    }
}
