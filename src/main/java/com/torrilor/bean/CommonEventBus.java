/*
 * Defines int event codes and an event object that carries one of them in type plus an optional
 * position. The one-argument constructor leaves position at 0, so a receiver cannot tell an unset
 * position from position 0.
 */
package com.torrilor.bean;

public class CommonEventBus {
    /**
     * Values run from 1 to 18 with 7 and 9 unused; each value is distinct, so a type value names
     * at most one constant here.
     */
    public static final int SUCCESS = 1;
    public static final int BACK_TOP = 2;
    public static final int LOGIN_SUCCESS = 3;              //登录成功
    public static final int UPDATA = 4;                     //更新
    public static final int ME = 5;
    public static final int FINISH = 6;                     //结束
    public static final int FINISH_SELECT_IMAGE = 8;        // 结束选择图片界面

    //购物车页面eventbus
    public static final int REFRESH_SHOP_CAR = 10;

    //订单
    public static final int REFRESH_ORDER = 11;

    public static final int REFRESH_FIRST = 12;

    public static final int REFRESH_RECOMMEND = 13;

    public static final int REFRESH_ATTENTION = 14;

    public static final int REFRESH_SALE = 15;

    public static final int REFRESH_WORK = 16;

    public static final int REFRESH_ART = 17;

    /**
     * Holds 18, the same value as NextStepEventBus.NEXT_STEP.
     */
    public static final int NEXT_STEP = 18;

    public int type;
    public int position;

    public CommonEventBus(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public CommonEventBus(int type) {
        this.type = type;
    }
}
