/*
 * Asynchronous read side of Archivist: each method returns a Single that emits one result or an
 * error.
 */
package com.zenvivo.xcs.client.autointerview.archive;

import io.reactivex.Single;

import java.util.List;

public interface RxArchivist {
    Single<List<AbsArchive>> listArchives();
    Single<AbsArchive> getArchive(ArchiveQuery query);

}
