/*
 * Holds a general reply: status, message, result and msg strings, ids and codes, a boolean
 * is_result, and nested records for paint data, an id pair, user info and bindings. Most fields
 * are public yet also have getters and setters over the same field, so a value written one way is
 * read back the other. The no-argument constructor leaves every field at its default; the
 * two-argument one sets only result and message.
 */
package com.torrilor.bean;

public class ResultBean {



    public String status;
    public String message;
    public String result;
    public String user_id;
    public String isRegistPhone;
    public GetPaintBean data_get;
    public String is_pwd;
    public IDINFO list;
    public String num;
    public String ocode;
    public String msg;
    public boolean is_result;
    public Yhxx yhxx;
    /**
     * data holds an isBinDing record of phone, wb, wechat, qq and id strings, while data_get holds
     * a separate GetPaintBean.
     */
    public isBinDing data;

    public class isBinDing {
        public String phone;
        public String wb;
        public String wechat;
        public String qq;
        public String id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public class IDINFO {
        public String before_id;
        public String after_id;
    }

    public String getOcode() {
        return ocode;
    }

    public void setOcode(String ocode) {
        this.ocode = ocode;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * The getter is named is_result(), matching the field name, while the setter is setIs_result;
     * callers must use these exact names.
     */
    public boolean is_result() {
        return is_result;
    }

    public void setIs_result(boolean is_result) {
        this.is_result = is_result;
    }

    public Yhxx getYhxx() {
        return yhxx;
    }

    public void setYhxx(Yhxx yhxx) {
        this.yhxx = yhxx;
    }

    /**
     * Sets only result and message; every other field keeps its default, null for references and
     * false for is_result.
     */
    public ResultBean(String result, String message) {
        this.result = result;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultBean() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getIsRegistPhone() {
        return isRegistPhone;
    }

    public void setIsRegistPhone(String isRegistPhone) {
        this.isRegistPhone = isRegistPhone;
    }

    public GetPaintBean getData_get() {
        return data_get;
    }

    public void setData_get(GetPaintBean data_get) {
        this.data_get = data_get;
    }

    public class Yhxx {
        public String id;
        public String nickname;
        public String head_photo;
        public String phone;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHead_photo() {
            return head_photo;
        }

        public void setHead_photo(String head_photo) {
            this.head_photo = head_photo;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
