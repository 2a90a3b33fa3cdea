/*
 * Keeps the params map for Archivist implementations to read.
 */
package com.zenvivo.xcs.client.autointerview.archive;

import java.util.Map;

public abstract class BaseArchivist implements Archivist {
    protected final Map<String, ?> params;

    protected BaseArchivist(Map<String, ?> params) {
        this.params = params;
    }

    protected String getReportId() {
        // Null when the key is absent; a non-String value throws ClassCastException.
        return (String) params.get("reportId");
    }
}
