/*
 * Holds four public lists of strings and has no methods.
 */
package com.torrilor.bean;

import java.util.List;

public class lbt {
    public List<String> img;
    public List<String> content;
    public List<String> url;
    public List<String> attention_id;
}
