/*
 * Holds a page's id and name, set once in the constructor; ActionLogger passes it to
 * ActionStringProvider when building an entry.
 */
package com.zenvivo.xcs.client.log.action.elk;

/**
 * 页面生命周期事件Bean
 * 包含俩个字段：PageId,PageName
 *
 */
public class PageEvent {

    private String pageId;
    private String pageName;

    public PageEvent(String pageId, String pageName) {
        this.pageId = pageId;
        this.pageName = pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }
}
