/*
 * Holds a list of SearchWord entries, each a user_id and nickname.
 */
package com.torrilor.bean;

import java.util.List;

public class SearchHotWordBean {

    public List<SearchWord> list;

    public class SearchWord {
        public String user_id;
        public String nickname;
    }
}
