package com.torrilor.adapters;

/**
 * 订单按店铺分组的列表, 与购物车的店铺分组相同; 店里商品的行由 SubmitOrderProductAdapters 画
 */
public class SubmitOrderAdapters extends ShoppingStoreAdapters {
}
