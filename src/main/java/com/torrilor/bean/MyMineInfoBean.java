package com.torrilor.bean;

import java.util.List;

public class MyMineInfoBean {
    public List<UserInfoBean> list;
    public List<MineGetPaintBean> list2;
}
