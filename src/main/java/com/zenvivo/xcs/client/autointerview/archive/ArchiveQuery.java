/*
 * Selects an archive for getArchive by type and the inherited problemId. order starts at
 * Integer.MIN_VALUE and stays there, because setOrder ignores its argument.
 */
package com.zenvivo.xcs.client.autointerview.archive;

public class ArchiveQuery extends AbsArchive {
    private int type;

    @Override
    public ArchiveQuery setOrder(int order) {
        return this;
    }

    public ArchiveQuery() {
        order = Integer.MIN_VALUE;
    }

    public int getType() {
        return type;
    }

    public ArchiveQuery setType(int type) {
        this.type = type;
        return this;
    }
}
