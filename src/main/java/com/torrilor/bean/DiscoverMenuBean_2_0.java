/*
 * Two-level menu: list holds named groups, each with its own child list of name and id pairs, plus
 * result and message strings.
 */
package com.torrilor.bean;

import java.util.List;

/*
 * 发现菜单栏
 * */
public class DiscoverMenuBean_2_0 {
    public List<DiscoverMenuBean_2_0s> list;

    public String message;
    public String result;

    public class DiscoverMenuBean_2_0s {

        public String name;
        public List<DiscoverMenuBean_2_0Child> list;

    }

    public class DiscoverMenuBean_2_0Child {

        public String name;

        public String id;

    }
}
