/*
 * Supplies the fixed entries for the red-bag guide and the FAQ screens as lists of InfoTast.
 * Screen tests compare displayed rows with these lists, so editing the text changes what they
 * expect.
 */
package com.valmelia.valmelia_gaode_demo.utils;

import java.util.ArrayList;

/**
 * 红包攻略、常见问题的内容
 */
public class DataTast {

    public static ArrayList<InfoTast> getData_Help() {
        // A new list is built on every call, so a caller can change it without affecting later
        // calls.
        ArrayList<InfoTast> list = new ArrayList<InfoTast>();
        list.add(new InfoTast("怎样领红包", "在地图上找到发红包的商家，打开红包后点“拆”，金额会存入您的余额。"));
        list.add(new InfoTast("怎样查看余额", "在“我的余额”查看当前余额，点“红包明细”查看每一个领到的红包。"));
        list.add(new InfoTast("怎样提现", "余额满10元即可提现到您的支付宝账户。"));
        return list;
    }

    public static ArrayList<InfoTast> getData_MoreQustion() {
        ArrayList<InfoTast> list = new ArrayList<InfoTast>();
        list.add(new InfoTast("为什么不能提现？", "余额不足10元时不能提现。"));
        list.add(new InfoTast("支付宝账号怎么填？", "填写您的支付宝账号，不能包含空格；提现成功后会记住这个账号。"));
        return list;
    }
}
