/*
 * Groups a result, message, works and agent strings and an int page count with a list of
 * AgentWorks, each nesting its own AgentUser list, plus one Agents value in the state field.
 */
package com.torrilor.bean;

import java.util.List;

public class AgentBean {
    public String result;
    public String message;
    public String works;
    public String agent;
    public int pages;
    public Agents state;
    public List<AgentWorks> list;

    /**
     * A non-static inner class, so building one with new needs an enclosing AgentBean instance.
     */
    public class AgentWorks{
        public String id;
        public String name;
        public String pic;
        public String price;
        public int count;
        public List<AgentUser> user;
    }

    public class AgentUser {
        public int id;
        public String head_photo;
        public int type;
    }

    public class Agents{

    public String agent;
    }
}
