package com.zenvivo.xcs.client.autointerview.archive;

import io.reactivex.o;

import java.util.List;

/**
 * Read-only; save, delete and update exist on RxInterviewArchivist alone.
 */
public interface RxArchivist {
    o<List<AbsArchive>> listArchives();
    o<AbsArchive> getArchive(ArchiveQuery query);

}
