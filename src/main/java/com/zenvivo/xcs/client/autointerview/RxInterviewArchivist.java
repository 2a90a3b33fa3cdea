package com.zenvivo.xcs.client.autointerview;

import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.xcs.client.autointerview.archive.AbsArchive;
import com.zenvivo.xcs.client.autointerview.archive.ArchiveQuery;
import com.zenvivo.xcs.client.autointerview.archive.Archivist;
import com.zenvivo.xcs.client.autointerview.archive.RxArchivist;
import com.zenvivo.xcs.client.autointerview.archive.impl.ArchivistImpl;

import io.reactivex.n;
import io.reactivex.o;
import io.reactivex.p;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Wraps an Archivist built once from params at construction. Every operation is chained onto the
 * same scheduler, which is built over the shared executor.
 */
public class RxInterviewArchivist implements RxArchivist {

    /**
     * Static and single-threaded: all instances share this one thread, and tasks submitted to it
     * run one at a time in submission order.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    private final n scheduler = io.reactivex.schedulers.a.a(executor);

    private final Map<String, ?> params;
    private Archivist archivist;

    public RxInterviewArchivist(Map<String, ?> params) {
        this.params = params;
        init();
    }

    private void init() {
        o.a(this::initArchivist)
                .a(scheduler)
                .a(RxInterviewArchivist::logInitSuccess,
                        RxInterviewArchivist::logInitFailure);
    }

    private void initArchivist(p<? super Boolean> e) throws Exception {
        try {
            // If this constructor throws, archivist stays null. Every later call then fails with a
            // NullPointerException, which its catch block hands to the same e.a call as any other
            // failure.
            archivist = new ArchivistImpl(params);
            e.a(true);
        } catch (Exception ex) {
            e.a(ex);
        }
    }

    private static void logInitSuccess(Boolean success) throws Exception {
        LogProxy.d("RxWrapperInterViewArchivist", "init success:" + success);
    }

    private static void logInitFailure(Throwable throwable) throws Exception {
        LogProxy.w("RxWrapperInterViewArchivist", "init:", throwable);
    }

    @Override
    public o<List<AbsArchive>> listArchives() {
        return o.a(this::loadArchives)
                .a(scheduler);
    }

    private void loadArchives(p<? super List<AbsArchive>> e) throws Exception {
        try {
            // requireNonNull turns a null list into a NullPointerException, so the catch reports
            // it instead of passing null on.
            e.a(Objects.requireNonNull(archivist.listArchives()));
        } catch (Exception ex) {
            e.a(ex);
        }
    }

    @Override
    public o<AbsArchive> getArchive(ArchiveQuery query) {
        return o.<AbsArchive>a(e -> loadArchive(query, e))
                .a(scheduler);
    }

    private void loadArchive(ArchiveQuery query, p<? super AbsArchive> e) throws Exception {
        try {
            e.a(Objects.requireNonNull(archivist.getArchive(query)));
        } catch (Exception ex) {
            e.a(ex);
        }
    }

    public o<Boolean> save(AbsArchive archive) {
        return o.<Boolean>a(
                e -> saveInBackground(archive, e))
                .a(scheduler);
    }

    private void saveInBackground(AbsArchive archive, p<? super Boolean> e) throws Exception {
        try {
            e.a(Objects.requireNonNull(Boolean.valueOf(archivist.save(archive))));
        } catch (Exception ex) {
            e.a(ex);
        }
    }

    public o<Boolean> delete(AbsArchive archive) {
        return o.<Boolean>a(
                e -> deleteInBackground(archive, e))
                .a(scheduler);
    }

    /**
     * Unlike save, a failure here is printed and turned into false, so callers cannot tell an
     * exception from a refused delete.
     */
    private void deleteInBackground(AbsArchive archive, p<? super Boolean> e) throws Exception {
        try {
            e.a(Objects.requireNonNull(Boolean.valueOf(archivist.delete(archive))));
        } catch (Exception ex) {
            ex.printStackTrace();
            e.a(Boolean.valueOf(false));
        }
    }

    public o<Boolean> update(AbsArchive archive) {
        return o.<Boolean>a(e -> updateInBackground(archive, e))
                .a(scheduler);
    }

    /**
     * As in delete, exceptions become false rather than an error.
     */
    private void updateInBackground(AbsArchive archive, p<? super Boolean> e) throws Exception {
        try {
            e.a(Objects.requireNonNull(Boolean.valueOf(archivist.update(archive))));
        } catch (Exception ex) {
            ex.printStackTrace();
            e.a(Boolean.valueOf(false));
        }
    }

}
