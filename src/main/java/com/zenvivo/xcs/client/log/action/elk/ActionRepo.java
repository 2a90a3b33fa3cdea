/*
 * Each constant is the same object that ActionCatalog holds, read once when ActionRepo is first
 * loaded, so both names reach one PageAction or PageEvent.
 */
package com.zenvivo.xcs.client.log.action.elk;

/**
 * The names the tab screens use for ActionCatalog's entries.
 */
public class ActionRepo {

    public static final PageAction PAGE_INDEX = ActionCatalog.pageHome;

    public static final PageAction PAGE_USER_PROFILE = ActionCatalog.pagePersonalCenter;

    public static final PageAction PAGE_RECRUITMENT = ActionCatalog.pageRecruitTab;

    public static final PageEvent editProfileButton = ActionCatalog.editProfileButton;

    public static final PageEvent viewHistoryReport = ActionCatalog.viewHistoryReport;
}
