/*
 * Represents a cart entry whose public fields Gson fills, and which callers then link into a tree.
 * The transient fields hold tree and view state: a parent link, a child list, flags for expand,
 * checked and hidden check, and an icon. setParent records only the parent, so whoever builds the
 * tree must also add the node to that parent's getChildrenNodes list.
 */
package com.torrilor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车节点: a cart item (Gson, from the cart list) that is also a node of the cart tree
 * (store, then its works), with the node's place in the tree and its check state.
 */
public class ShoppingTreeBean implements Serializable {
    public int id;
    /**
     * Parent node id; this class never links nodes by it, so matching pId values to parents is
     * left to the tree builder.
     */
    public int pId;
    public String name;
    public String pic;
    public double price;
    public double cart_price;
    public String pro_id;
    public String pro_name;
    public String size;
    public String material;
    public String message;
    /**
     * order_price is a string, unlike price and cart_price, so it must be parsed before it is
     * summed with them.
     */
    public String order_price;
    public String type;
    public String created;
    public long now_time;
    public int count;
    public List<AttrId> attr_name;

    /**
     * Transient: Java serialization and Gson's default rules both skip it, so a deserialized node
     * comes back with no parent and all flags false.
     */
    private transient ShoppingTreeBean parent;
    /**
     * The initializer runs only on normal construction; Java deserialization does not run it,
     * which is why getChildrenNodes recreates the list when it is null.
     */
    private transient List<ShoppingTreeBean> childrenNodes = new ArrayList<ShoppingTreeBean>();
    private transient boolean isExpand;
    private transient boolean isChecked;
    private transient boolean isHideChecked;
    private transient int icon;

    public ShoppingTreeBean() {
    }

    /**
     * Builds a node with only id, pId and name set; every other field keeps its default value.
     */
    public ShoppingTreeBean(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getPrice() {
        return price;
    }

    public double getCart_price() {
        return cart_price;
    }

    public void setCart_price(double cart_price) {
        this.cart_price = cart_price;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_name() {
        return pro_name;
    }

    public String getSize() {
        return size;
    }

    public String getMaterial() {
        return material;
    }

    public String getMessage() {
        return message;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getType() {
        return type;
    }

    public String getCreated() {
        return created;
    }

    public long getNow_time() {
        return now_time;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAttr_name(List<AttrId> attr_name) {
        this.attr_name = attr_name;
    }

    public ShoppingTreeBean getParent() {
        return parent;
    }

    public void setParent(ShoppingTreeBean parent) {
        this.parent = parent;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this node's children directly.
     */
    public List<ShoppingTreeBean> getChildrenNodes() {
        if (childrenNodes == null) {
            childrenNodes = new ArrayList<ShoppingTreeBean>();
        }
        return childrenNodes;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Roots return false because they have no parent; isExpand has no getter and is read only
     * here.
     */
    public boolean isParentExpand() {
        return parent != null && parent.isExpand;
    }

    /**
     * Goes through getChildrenNodes, so a list left null after deserialization counts as empty
     * instead of throwing.
     */
    public boolean isLeaf() {
        return getChildrenNodes().size() == 0;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isHideChecked() {
        return isHideChecked;
    }

    public void setHideChecked(boolean isHideChecked) {
        this.isHideChecked = isHideChecked;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
