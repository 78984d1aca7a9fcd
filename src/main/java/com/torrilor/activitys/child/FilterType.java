/*
 * Holds one filter group: a description and its list of child option strings.
 */
package com.torrilor.activitys.child;

import java.util.List;

public class FilterType {
    public List<String> child;
    public String desc;
}
