/*
 * Pairs a list of CollectionJson entries with an int page number.
 */
package com.torrilor.bean;

import java.util.List;

public class CollectionsBean {
    public List<CollectionJson> list;
    public int page;
}
