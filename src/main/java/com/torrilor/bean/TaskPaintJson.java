/*
 * Wraps result and message strings together with a list of TaskPaintBean entries held under data.
 */
package com.torrilor.bean;

import java.util.List;

public class TaskPaintJson {
    public String result;
    public String message;
    public List<TaskPaintBean> data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<TaskPaintBean> getData() {
        return data;
    }
}
