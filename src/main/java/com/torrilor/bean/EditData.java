package com.torrilor.bean;

import java.io.Serializable;

/**
 * 富文本编辑的内容: the main text, or a picture with the text below it.
 */
public class EditData implements Serializable {
    public String inputStr;
    public String inputStrChild;
    public String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
