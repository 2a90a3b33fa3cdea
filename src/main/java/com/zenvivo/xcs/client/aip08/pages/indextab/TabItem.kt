/*
 * Supplies one bottom tab's title together with its selected and unselected icon resource ids,
 * returning them unchanged through the tab library's entry interface.
 */
package com.zenvivo.xcs.client.aip08.pages.indextab

import com.flyco.tablayout.listener.CustomTabEntity

class TabItem(
    private val title: String,
    private val selectedIcon: Int,
    private val unselectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle(): String? {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unselectedIcon
    }

}
