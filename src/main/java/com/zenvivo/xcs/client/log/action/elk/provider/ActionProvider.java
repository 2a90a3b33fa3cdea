/*
 * Supplies one string on demand; ActionStringProvider returns its fields as JSON.
 */
package com.zenvivo.xcs.client.log.action.elk.provider;

public interface ActionProvider {
    String provide();
}
