/*
 * Data holder with result and message strings and one nested WeChatB of string fields. WeChatB is
 * a non-static inner class, so it is tied to an outer instance.
 */
package com.torrilor.bean;

public class WeChatPayBean {
    public String result;
    public WeChatB list;
    public String message;

    public class WeChatB {
        public String result_code;
        public String mch_id;
        public String return_code;
        public String trade_type;
        public String appid;
        public String sign_app;
        public String prepay_id;
        public String noncestr;
        public String timestamp;
        public String sign;
        public String return_message;
        public String nonce_str;
    }

}
