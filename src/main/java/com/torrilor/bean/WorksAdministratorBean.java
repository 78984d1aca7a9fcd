/*
 * Data holder pairing result and message strings with a list of WorksAdministratorJson.
 */
package com.torrilor.bean;

import java.util.List;

public class WorksAdministratorBean {
    public String result;
    public String message;
    public List<WorksAdministratorJson> list;
}
