package com.torrilor.adapters;

/**
 * 产品规格的列表. SpecificationsActivity 只声明了这个类型的字段, 从不创建它, 所以它没有成员.
 */
public class ProductDetailsAdapter {
}
