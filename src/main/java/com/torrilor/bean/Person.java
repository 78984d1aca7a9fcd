/*
 * Holds a mix of painting, task and activity fields for one entry. The fields are set through
 * three constructors and many getters and setters. The content and data_get lists and the
 * mTaskContentBean object are created when the Person is built, so they start non-null. All other
 * reference fields start null and hold whatever is assigned, with no copying. The constructors set
 * only name and, optionally, imgages. Each accessor reads or writes one field and has no side
 * effects on the others.
 */
package com.torrilor.bean;

import java.util.ArrayList;
import java.util.List;

public class Person {

    private String name;

    /**
     * Starts as an empty ArrayList and has no accessor, so callers add to it through the public
     * field.
     */
    public List<GetPaintBean> data_get = new ArrayList<>();
    private String num;

    public String getBfb() {
        return bfb;
    }

    public void setBfb(String bfb) {
        this.bfb = bfb;
    }

    public String bfb;



    /**
     * Returns the live list, so changes made through it show up in this Person.
     */
    public List<TaskContentBean> getContent() {
        return content;
    }

    public TaskContentBean getmTaskContentBean() {
        return mTaskContentBean;
    }

    public void setmTaskContentBean(TaskContentBean mTaskContentBean) {
        this.mTaskContentBean = mTaskContentBean;
    }

    public void setContent(List<TaskContentBean> content) {
        this.content = content;
    }

    /**
     * Created along with the Person, so getmTaskContentBean returns a non-null object unless a
     * setter stores null.
     */
    public TaskContentBean mTaskContentBean  = new TaskContentBean();



    public List<String> getList_images() {
        return list_images;
    }

    public void setList_images(List<String> list_images) {
        this.list_images = list_images;
    }

    private List<String> list_images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title;

    public String getSee() {
        return see;
    }

    public void setSee(String see) {
        this.see = see;
    }

    public String see;

    /**
     * Declared after its accessors but initialized like data_get, so every new Person starts with
     * an empty, non-null content list.
     */
    public List<TaskContentBean> content = new ArrayList<>();
    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String love;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String id;

    /**
     * purl and pid have no accessors and no initializer, so they stay null until assigned
     * directly.
     */
    public List<String> purl;


    public List<String> pid;


    private GetPaintBean mGetPaintBean;
    public String getActive_name() {
        return active_name;
    }

    public void setActive_name(String active_name) {
        this.active_name = active_name;
    }

    private String active_name;
    private String painter_name;
    private String paint_size;
    private String address_name;
    private String geter_name;

    public void setPainter_name(String painter_name) {
        this.painter_name = painter_name;
    }

    public void setPaint_size(String paint_size) {
        this.paint_size = paint_size;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public void setGeter_name(String geter_name) {
        this.geter_name = geter_name;
    }

    public String getPainter_name() {
        return painter_name;
    }

    public String getPaint_size() {
        return paint_size;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getGeter_name() {
        return geter_name;
    }

    /**
     * The capitalized field name lets setType assign its lowercase parameter without this; the two
     * names differ only by case.
     */
    private int Type;
    public void setType(int type) {
        Type = type;
    }

    public int getType() {

        return Type;
    }
    /**
     * Holds integers, unlike list_images, which holds strings; only the two-argument constructor
     * and setImgages set it.
     */
    private List<Integer> imgages;

    /**
     * Sets only name; every other field keeps its initializer or default.
     */
    public Person( String name) {
        this.name = name;
    }

    /**
     * Stores the given list reference directly, so later changes made by the caller are visible
     * here.
     */
    public Person(String name, List<Integer> imgages) {
        this.name = name;
        this.imgages = imgages;
    }

    public Person() {
    }

    public List<Integer> getImgages() {
        return imgages;
    }

    public void setImgages(List<Integer> imgages) {
        this.imgages = imgages;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public GetPaintBean getmGetPaintBean() {
        return mGetPaintBean;
    }

    public void setmGetPaintBean(GetPaintBean mGetPaintBean) {
        this.mGetPaintBean = mGetPaintBean;
    }
}
