/*
 * Bundles a category list, a tag list and one ctype2 value. ctype2 reuses
 * ArtCircleContentBean.ArtCircle, so its shape follows any change to that nested class.
 */
package com.torrilor.bean;

import java.util.List;

public class ArtCircleCategoryBean_2_0 {

    public List<ArtCircleCategoryBean_2_0s> ctype1;
    public ArtCircleContentBean.ArtCircle ctype2;
    public List<Tags> tag;

    public class ArtCircleCategoryBean_2_0s {

        public String cname;
        public String id;
    }

    public class Tags {

        public String cname;
        public String id;
    }
}
