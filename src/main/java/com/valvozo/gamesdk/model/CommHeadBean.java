/*
 * Holds the display settings for a common header bar: back and close buttons, a parting line, a
 * title, a URL and two further flags, with every flag defaulting to true. Each setter returns the
 * same instance, so a configuration can be built in one chained expression. The class is
 * Serializable, and COMM_HEAD_BEAN is a public static string exposed alongside it.
 */
package com.valvozo.gamesdk.model;

import java.io.Serializable;

public class CommHeadBean implements Serializable {
    /**
     * Fixed version id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    static final long serialVersionUID = 1000L;
    private boolean showBack = true;
    private boolean showClose = true;
    private boolean showPartingLine = true;
    private String  title = "Example Studio";
    private String url = "";
    private boolean isSubView = true;
    public static String COMM_HEAD_BEAN = "COMM_HEAD_BEAN";
    private boolean isChangeTttle = true;

    public boolean isChangeTttle() {
        return isChangeTttle;
    }

    public CommHeadBean setChangeTttle(boolean changeTttle) {
        isChangeTttle = changeTttle;
        return this;
    }

    public boolean isSubView() {
        return isSubView;
    }

    public CommHeadBean setSubView(boolean subView) {
        isSubView = subView;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public CommHeadBean setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Sets only back, close, title and URL; the parting line, sub-view and title-change flags keep
     * their true defaults.
     */
    public CommHeadBean(boolean showBack, boolean showClose,String title,String url) {
        this.showBack = showBack;
        this.showClose = showClose;
        this.title = title;
        this.url = url;
    }

    /**
     * Leaves every field at its declared default, including the default title and an empty URL.
     */
    public CommHeadBean() {
    }

    public boolean isShowPartingLine() {
        return showPartingLine;
    }

    public CommHeadBean setShowPartingLine(boolean showPartingLine) {
        this.showPartingLine = showPartingLine;
        return this;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public CommHeadBean setShowBack(boolean showBack) {
        this.showBack = showBack;
        return this;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public CommHeadBean setShowClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CommHeadBean setTitle(String title) {
        this.title = title;
        return this;
    }
}
