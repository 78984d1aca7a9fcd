/*
 * Builds a checkable, expandable tree from arbitrary objects by reading their id, pId and name
 * fields through reflection. It links each node to its parent by matching ids, then lists the
 * nodes depth-first from the roots and expands levels up to a given depth.
 * filterVisibleShoppingTreeBean then picks the nodes to show from that sorted list. A check change
 * on one node spreads down to all its descendants and is then recomputed upward through each
 * ancestor from its children's states.
 */
package com.torrilor.utils;

import com.torrilor.bean.ShoppingTreeBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *   desc   : 购物车节点工具类
 * </pre>
 */
public class ShoppingTreeUtils {
    /**
     * 过滤出可见的节点
     */
    public static List<ShoppingTreeBean> filterVisibleShoppingTreeBean(List<ShoppingTreeBean> allShoppingTreeBeans) {
        // Input order is kept, so a depth-first sorted list yields the nodes in display order.
        List<ShoppingTreeBean> visibleShoppingTreeBeans = new ArrayList<ShoppingTreeBean>();
        for (ShoppingTreeBean shoppingTreeBean : allShoppingTreeBeans) {
            // A node passes only if it is a root or its parent reports expanded; how
            // isParentExpand decides is left to the bean.
            if (shoppingTreeBean.isRoot() || shoppingTreeBean.isParentExpand()) {
                setShoppingTreeBeanIcon(shoppingTreeBean);
                visibleShoppingTreeBeans.add(shoppingTreeBean);
            }
        }
        return visibleShoppingTreeBeans;
    }

    /**
     * 获取排序后的节点
     */
    public static <T> List<ShoppingTreeBean> getSortedShoppingTreeBeans(List<T> datas, int defaultExpandLevel, boolean isHide)
            throws IllegalArgumentException, IllegalAccessException {
        List<ShoppingTreeBean> sortedShoppingTreeBeans = new ArrayList<ShoppingTreeBean>();
        // Conversion also sets parent and child links, which the root lookup and the recursive
        // walk below depend on.
        List<ShoppingTreeBean> shoppingTreeBeans = convertData2ShoppingTreeBeans(datas, isHide);
        List<ShoppingTreeBean> rootShoppingTreeBeans = getRootShoppingTreeBeans(shoppingTreeBeans);
        for (ShoppingTreeBean shoppingTreeBean : rootShoppingTreeBeans) {
            // Roots start at level 1, so defaultExpandLevel 0 expands nothing, 1 expands the roots
            // only, and 2 expands the roots and their children.
            addShoppingTreeBean(sortedShoppingTreeBeans, shoppingTreeBean, defaultExpandLevel, 1);
        }
        return sortedShoppingTreeBeans;
    }

    /**
     * 添加到排序后的节点中
     */
    private static void addShoppingTreeBean(List<ShoppingTreeBean> shoppingTreeBeans, ShoppingTreeBean shoppingTreeBean, int defaultExpandLeval, int currentLevel) {
        // The node is added before its children, giving pre-order: root A with children B and C,
        // where B has child D, yields A, B, D, C.
        shoppingTreeBeans.add(shoppingTreeBean);
        // The expand flag is only ever set to true here, so deeper nodes keep whatever state they
        // already had.
        if (defaultExpandLeval >= currentLevel) {
            shoppingTreeBean.setExpand(true);
        }
        if (!shoppingTreeBean.isLeaf()) {
            for (int i = 0; i < shoppingTreeBean.getChildrenNodes().size(); i++) {
                addShoppingTreeBean(shoppingTreeBeans, shoppingTreeBean.getChildrenNodes().get(i), defaultExpandLeval, currentLevel + 1);
            }
        }
    }

    /**
     * 获取根节点
     */
    public static List<ShoppingTreeBean> getRootShoppingTreeBeans(List<ShoppingTreeBean> shoppingTreeBeans) {
        List<ShoppingTreeBean> rootShoppingTreeBeans = new ArrayList<ShoppingTreeBean>();
        for (ShoppingTreeBean shoppingTreeBean : shoppingTreeBeans) {
            if (shoppingTreeBean.isRoot()) {
                rootShoppingTreeBeans.add(shoppingTreeBean);
            }
        }
        return rootShoppingTreeBeans;
    }

    /**
     * 转换数据
     */
    public static <T> List<ShoppingTreeBean> convertData2ShoppingTreeBeans(List<T> datas, boolean isHide)
            throws IllegalArgumentException, IllegalAccessException {
        List<ShoppingTreeBean> shoppingTreeBeans = new ArrayList<ShoppingTreeBean>();
        ShoppingTreeBean shoppingTreeBean;
        for (T t : datas) {
            // -1 means not found, and it is also what the node gets if the object lacks the field.
            int id = -1;
            int pId = -1;
            String name = null;
            // getDeclaredFields returns only this class's own fields, so id, pId or name declared
            // in a superclass are not read.
            Class<? extends Object> clazz = t.getClass();
            //获取实体对象的所有属性
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields) {
                //对象中id, pId, name三个属性固定取节点所有值, 有可能进行修改
                if ("id".equals(field.getName())) {
                    //当isAccessible为true时,表示可以在其他类中访问，具体实现在类 java.lang.reflect.AccessibleObject 中
                    field.setAccessible(true);
                    // getInt works only for int fields or smaller widenable primitives; any other
                    // type throws IllegalArgumentException, which goes to the caller.
                    id = field.getInt(t);
                }
                if ("pId".equals(field.getName())) {
                    field.setAccessible(true);
                    pId = field.getInt(t);
                }
                if ("name".equals(field.getName())) {
                    field.setAccessible(true);
                    // A name field that is not a String makes this cast throw ClassCastException.
                    name = (String) field.get(t);
                }
                // Since this check comes after the three lookups, it only skips the early-exit
                // test for these two fields and does not change the values read.
                if ("desc".equals(field.getName()) || "length".equals(field.getName())) {
                    continue;
                }
                // Stops scanning once all three are found; an object whose real id or pId is -1 is
                // always scanned to the end.
                if (id != -1 && pId != -1 && name != null) {
                    break;
                }
            }
            // Values that were not found are passed as they are: id -1, pId -1 and name null.
            shoppingTreeBean = new ShoppingTreeBean(id, pId, name);
            shoppingTreeBean.setHideChecked(isHide);
            shoppingTreeBeans.add(shoppingTreeBean);
        }
        //遍历所有节点, 建立父子节点关系
        for (int i = 0; i < shoppingTreeBeans.size(); i++) {
            ShoppingTreeBean n = shoppingTreeBeans.get(i);
            for (int j = i + 1; j < shoppingTreeBeans.size(); j++) {
                ShoppingTreeBean m = shoppingTreeBeans.get(j);
                if (n.getId() == m.getpId()) {
                    n.getChildrenNodes().add(m);
                    m.setParent(n);
                } else if (n.getpId() == m.getId()) {
                    n.setParent(m);
                    m.getChildrenNodes().add(n);
                }
            }
        }
        //设置购物车节点图标
        for (ShoppingTreeBean n : shoppingTreeBeans) {
            // Must run after linking, because the icon depends on the number of children.
            setShoppingTreeBeanIcon(n);
        }
        return shoppingTreeBeans;
    }

    /**
     * 设置购物车节点图标
     */
    public static void setShoppingTreeBeanIcon(ShoppingTreeBean shoppingTreeBean) {
        // Only childless nodes get the blank icon -1; nodes with children keep their current icon.
        if (shoppingTreeBean.getChildrenNodes().size() <= 0) {
            //设置叶子节点空白图标
            shoppingTreeBean.setIcon(-1);
        }
    }

    /**
     * 设置购物车节点被选中
     */
    public static void setShoppingTreeBeanChecked(ShoppingTreeBean shoppingTreeBean, boolean isChecked) {
        //设置节点被选中
        shoppingTreeBean.setChecked(isChecked);
        //递归设置子节点被选中
        setChildrenShoppingTreeBeanChecked(shoppingTreeBean, isChecked);
        //递归设置父节点被选中
        setParentShoppingTreeBeanChecked(shoppingTreeBean);
    }

    /**
     * 递归设置子节点被选中
     */
    private static void setChildrenShoppingTreeBeanChecked(ShoppingTreeBean shoppingTreeBean, boolean isChecked) {
        //设置节点被选中
        shoppingTreeBean.setChecked(isChecked);
        // The whole subtree receives the same state, however deep it goes.
        if (!shoppingTreeBean.isLeaf()) {
            //递归设置子节点被选中
            for (ShoppingTreeBean childrenNode : shoppingTreeBean.getChildrenNodes()) {
                setChildrenShoppingTreeBeanChecked(childrenNode, isChecked);
            }
        }
    }

    /**
     * 递归设置父节点被选中
     */
    private static void setParentShoppingTreeBeanChecked(ShoppingTreeBean shoppingTreeBean) {
        // Each call handles one ancestor and then recurses until it reaches a root. Example:
        // parent P has children A (checked) and B (unchecked); checking B makes P checked, and
        // later unchecking A makes P unchecked and then rechecks P's own parent.
        if (!shoppingTreeBean.isRoot()) {
            //获取父节点
            ShoppingTreeBean rootShoppingTreeBean = shoppingTreeBean.getParent();
            //需要被选中的标记
            boolean isAllChecked = true;
            //遍历子节点
            for (ShoppingTreeBean childrenNode : rootShoppingTreeBean.getChildrenNodes()) {
                //有未选中的子节点
                if (!childrenNode.isChecked()) {
                    isAllChecked = false;
                    // One unchecked child is enough to uncheck the parent, so the scan stops
                    // there.
                    break;
                }
            }
            if (isAllChecked) {
                //设置节点被选中
                rootShoppingTreeBean.setChecked(true);
            } else {
                rootShoppingTreeBean.setChecked(false);
            }
            //递归设置父节点被选中
            setParentShoppingTreeBeanChecked(rootShoppingTreeBean);
        }
    }
}
