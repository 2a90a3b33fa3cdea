/*
 * Synchronous archive storage: list all, fetch one by ArchiveQuery, and save, delete or update
 * with a boolean result.
 */
package com.zenvivo.xcs.client.autointerview.archive;

import java.util.List;

public interface Archivist {
    List<AbsArchive> listArchives();
    AbsArchive getArchive(ArchiveQuery query);

    boolean save(AbsArchive absArchive);

    boolean delete(AbsArchive absArchive);

    boolean update(AbsArchive absArchive);

}
