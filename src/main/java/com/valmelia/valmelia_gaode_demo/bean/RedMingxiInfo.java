/*
 * Plain holder for one red-bag record with name, num and time, all kept as strings that are
 * neither checked nor converted here.
 */
package com.valmelia.valmelia_gaode_demo.bean;

/**
 * 红包明细的一条记录
 */
public class RedMingxiInfo {
    private String name;
    private String num;
    private String time;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
