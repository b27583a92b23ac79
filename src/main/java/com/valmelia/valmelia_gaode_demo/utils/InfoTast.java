/*
 * Immutable pair of a title and its explanation, one row of the lists that DataTast builds.
 */
package com.valmelia.valmelia_gaode_demo.utils;

/**
 * 红包攻略、常见问题的一条：标题和说明
 */
public class InfoTast {
    private String title;
    private String details;

    public InfoTast(String title, String details) {
        this.title = title;
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }
}
