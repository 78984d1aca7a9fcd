package com.torrilor.bean;

public class MineJoinActiveBean {
    public int porgress;

    public int getPorgress() {
        return porgress;
    }

    public MineJoinActiveBean() {

    }

    public MineJoinActiveBean(int porgress) {
        this.porgress = porgress;
    }

    public void setPorgress(int porgress) {
        this.porgress = porgress;
    }
}
