/*
 * Keeps two event ids and a page name with no setters; the show name and the leave name are built
 * on each call by appending to the page name.
 */
package com.zenvivo.xcs.client.log.action.elk;

/**
 * 页面流转Bean
 * 页面显示与离开各有一个事件码，事件名由页面名得出
 *
 */
public class PageAction {

    private String showPageId;
    private String leavePageId;
    private String pageName;

    public PageAction(String showPageId, String leavePageId, String pageName) {
        this.showPageId = showPageId;
        this.leavePageId = leavePageId;
        this.pageName = pageName;
    }

    public String getShowPageId() {
        return showPageId;
    }

    public String getLeavePageId() {
        return leavePageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getShowPageName() {
        // For the page name 首页 this gives 首页-进入.
        return pageName + "-进入";
    }

    public String getLeavePageName() {
        return pageName + "-离开";
    }
}
