/*
 * Puts an ArchivistImpl built from params behind RxJava Singles, so every archive operation runs
 * off the caller's thread on one worker thread. Construction queues the ArchivistImpl creation on
 * that thread. A single-thread executor runs tasks in submission order, so an operation subscribed
 * later runs after creation has finished. Each Single is lazy, and nothing touches the archivist
 * until it is subscribed. Failures of list, get and save reach onError, while delete and update
 * turn them into false.
 */
package com.zenvivo.xcs.client.autointerview;

import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.xcs.client.autointerview.archive.AbsArchive;
import com.zenvivo.xcs.client.autointerview.archive.ArchiveQuery;
import com.zenvivo.xcs.client.autointerview.archive.Archivist;
import com.zenvivo.xcs.client.autointerview.archive.RxArchivist;
import com.zenvivo.xcs.client.autointerview.archive.impl.ArchivistImpl;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RxInterviewArchivist implements RxArchivist {

    /**
     * Static, so all instances share this one thread and their operations run one at a time, in
     * submission order.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    private final Scheduler scheduler = io.reactivex.schedulers.Schedulers.from(executor);

    private final Map<String, ?> params;
    private Archivist archivist;

    public RxInterviewArchivist(Map<String, ?> params) {
        this.params = params;
        // Only schedules creation; the constructor returns before archivist is set.
        init();
    }

    private void init() {
        // Subscribing with an error consumer logs a failed init instead of leaving the error
        // unhandled for RxJava's global error handler.
        Single.create(this::initArchivist)
                .subscribeOn(scheduler)
                .subscribe(RxInterviewArchivist::logInitSuccess,
                        RxInterviewArchivist::logInitFailure);
    }

    private void initArchivist(SingleEmitter<? super Boolean> e) throws Exception {
        try {
            // If this constructor throws, archivist stays null. Every later call then fails with a
            // NullPointerException, which its catch block hands to e.onError like any other
            // failure.
            archivist = new ArchivistImpl(params);
            e.onSuccess(true);
        } catch (Exception ex) {
            e.onError(ex);
        }
    }

    private static void logInitSuccess(Boolean success) throws Exception {
        LogProxy.d("RxWrapperInterViewArchivist", "init success:" + success);
    }

    private static void logInitFailure(Throwable throwable) throws Exception {
        LogProxy.w("RxWrapperInterViewArchivist", "init:", throwable);
    }

    @Override
    public Single<List<AbsArchive>> listArchives() {
        return Single.create(this::loadArchives)
                .subscribeOn(scheduler);
    }

    private void loadArchives(SingleEmitter<? super List<AbsArchive>> e) throws Exception {
        try {
            // requireNonNull turns a null list into a NullPointerException, so subscribers get
            // onError rather than a null value.
            e.onSuccess(Objects.requireNonNull(archivist.listArchives()));
        } catch (Exception ex) {
            e.onError(ex);
        }
    }

    @Override
    public Single<AbsArchive> getArchive(ArchiveQuery query) {
        return Single.<AbsArchive>create(e -> loadArchive(query, e))
                .subscribeOn(scheduler);
    }

    private void loadArchive(ArchiveQuery query, SingleEmitter<? super AbsArchive> e) throws Exception {
        try {
            // As in loadArchives, a null match from the archivist ends in onError with a
            // NullPointerException.
            e.onSuccess(Objects.requireNonNull(archivist.getArchive(query)));
        } catch (Exception ex) {
            e.onError(ex);
        }
    }

    public Single<Boolean> save(AbsArchive archive) {
        return Single.<Boolean>create(
                e -> saveInBackground(archive, e))
                .subscribeOn(scheduler);
    }

    private void saveInBackground(AbsArchive archive, SingleEmitter<? super Boolean> e) throws Exception {
        try {
            // Exceptions from save go to onError, unlike delete and update below.
            e.onSuccess(archivist.save(archive));
        } catch (Exception ex) {
            e.onError(ex);
        }
    }

    public Single<Boolean> delete(AbsArchive archive) {
        return Single.<Boolean>create(
                e -> deleteInBackground(archive, e))
                .subscribeOn(scheduler);
    }

    private void deleteInBackground(AbsArchive archive, SingleEmitter<? super Boolean> e) throws Exception {
        try {
            e.onSuccess(archivist.delete(archive));
        } catch (Exception ex) {
            // A thrown failure is printed and emitted as false, so subscribers see it the same way
            // as a delete that returned false, and they never get onError.
            ex.printStackTrace();
            e.onSuccess(false);
        }
    }

    public Single<Boolean> update(AbsArchive archive) {
        return Single.<Boolean>create(e -> updateInBackground(archive, e))
                .subscribeOn(scheduler);
    }

    private void updateInBackground(AbsArchive archive, SingleEmitter<? super Boolean> e) throws Exception {
        try {
            e.onSuccess(archivist.update(archive));
        } catch (Exception ex) {
            // Same policy as deleteInBackground: failures become false.
            ex.printStackTrace();
            e.onSuccess(false);
        }
    }

}
