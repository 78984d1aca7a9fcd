/*
 * Models a detail response as a result string plus one Details object under list, with public
 * fields that Gson fills by name. Details is one flat shape with nested lists for images, content
 * blocks, two comment lists, likes, attributes and content images. When Gson parses it, keys
 * missing from a response leave fields null, or 0 for numbers.
 */
package com.torrilor.bean;

import java.util.List;

/**
 * 详情: the detail of an article (Artist/commu) or of a work (WorksRelated/works_for_details);
 * both answer with result and the detail in list.
 */
public class PaintDetailsJson {
    /**
     * result has no getter, so callers read the public field directly.
     */
    public String result;
    public Details list;

    public Details getList() {
        return list;
    }

    /**
     * Nearly every value is a string, counts included; only price, integral, hotel_id and identity
     * are numeric. Callers must parse count1, count2, fansnum and similar strings before doing any
     * arithmetic.
     */
    public static class Details {
        public String type;
        public String user_id;
        public String title;
        public String name;
        public String content;
        public String create_time;
        public String count1;
        public String count2;
        public String dz;
        public String gz;
        public String nickname;
        public String head_photo;
        public String is_more;
        public String utype;
        public String hotel_name;
        public String buy_name;
        public String selling;
        public String fansnum;
        public String material;
        public String size;
        public String grade;
        public String discription;
        public String state;
        public String pic_s_k;
        public String buy_type;
        public String buy_id;
        public String xj;
        public String ml;
        public String id;
        /**
         * A missing key parses as 0, so a price of 0 cannot be told apart from an absent price.
         */
        public double price;
        public double integral;
        public int hotel_id;
        public int identity;
        public List<String> img;
        public List<ArtContentBean> obj;
        /**
         * judg and eval share the CommentBean element type but arrive under separate keys.
         */
        public List<CommentBean> judg;
        public List<CommentBean> eval;
        public List<LoveBean> love;
        public List<AttrId> attr_name;
        public List<ContentImg> content_img;

        /**
         * Getters cover only some fields; the rest are read as public fields.
         */
        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_photo() {
            return head_photo;
        }

        public String getBuy_type() {
            return buy_type;
        }

        public String getBuy_id() {
            return buy_id;
        }

        public String getXj() {
            return xj;
        }

        public String getMl() {
            return ml;
        }

        public String getGz() {
            return gz;
        }

        public double getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Element type of content_img, carrying one image string per entry.
     */
    public static class ContentImg {
        public String img;
    }
}
