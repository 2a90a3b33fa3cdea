/*
 * Static facade over one NettyChannelClient: start builds a NettyClientInternal once, and until
 * then every other entry point only logs an error and returns nothing or an empty Observable. The
 * send methods pass requests straight to the client. requestMessage, downloadFile and uploadFile
 * instead wrap the request in a cold Observable that swaps the request's callback for one feeding
 * the emitter and only then sends it. Nothing goes out until subscription, and each new
 * subscription sends the request again. Failures reach subscribers as ClientFailure carrying the
 * TunnelError.
 */
package com.zenvivo.xcs.client;

import com.zenvivo.xcs.aip.session.ClientInfo;
import com.zenvivo.xcs.client.auth.PassportUpdater;
import com.zenvivo.xcs.client.auth.PhoneLoginReq;
import com.zenvivo.xcs.client.auth.PhoneLoginResp;
import com.zenvivo.xcs.client.core.FileDownloadCallBack;
import com.zenvivo.xcs.client.core.FileUploadCallBack;
import com.zenvivo.xcs.client.core.IFileDownloadReq;
import com.zenvivo.xcs.client.core.IFileUploadReq;
import com.zenvivo.xcs.client.core.ILoginReq;
import com.zenvivo.xcs.client.core.IMessageReq;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.TunnelError;
import com.zenvivo.xcs.client.log.NettyLoggerFactory;

import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.util.EmptyStackException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NettyClient {

    /**
     * Volatile so the unsynchronized send methods see the write made inside the synchronized
     * start; it never returns to false, so start takes effect once per process.
     */
    private static volatile boolean started = false;

    private static NettyChannelClient client;

    /**
     * Shared instance that NettyClientInternal.sendLogin recognizes by reference as a logout, so
     * sendLogout must pass this exact object.
     */
    public static PhoneLoginReq<PhoneLoginResp> logoutRequest = new PhoneLoginReq<>();

    public static Executor executor = Executors.newCachedThreadPool();
    private static final InternalLogger logger;

    static {
        // The default factory is set before getInstance, so this logger and any Netty logger
        // created afterwards in the process come from NettyLoggerFactory.
        InternalLoggerFactory.setDefaultFactory(new NettyLoggerFactory());
        logger = InternalLoggerFactory.getInstance("NettyClient");
    }

    /**
     * 启动netty client客户端
     * 保证多次调用只启动一次
     *
     * @param clientInfo    client info
     * @param serverAddress 服务器地址
     */
    public static synchronized void start(ClientInfo clientInfo, String serverAddress, PassportUpdater passportCallback) {
        // Later calls return here even with different arguments; the first clientInfo, address and
        // updater stay in effect.
        if (started) {
            return;
        }
        // started is set only once the client exists: a send that sees it finds the client, and a
        // constructor that throws leaves start free to be called again.
        client = new NettyClientInternal(clientInfo, serverAddress, passportCallback);
        started = true;
        // client.start only schedules the first connect on the event loop, so start returns before
        // any connection exists.
        client.start();
    }

    public static final void sendMessage(IMessageReq req) {
        if (!started) {
            logger.error("NettyClient Not Started!");
            return;
        }
        // A send before start is only logged and the request is not passed on.
        client.sendMessage(req);
    }

    public static final void sendLogin(ILoginReq req) {
        if (!started) {
            logger.error("NettyClient Not Started!");
            return;
        }
        client.sendLogin(req);
    }

    public static final void sendLogout() {
        if (!started) {
            logger.error("NettyClient Not Started!");
            return;
        }
        client.sendLogin(logoutRequest);
    }

    public static final void sendFileUpload(IFileUploadReq req) {
        if (!started) {
            logger.error("NettyClient Not Started!");
            return;
        }
        client.sendFileUpload(req);
    }

    public static <T> io.reactivex.Observable<T> uploadFile(IFileUploadReq<T> req) {
        if (!started) {
            logger.error("NettyClient Not Started!");
            // Empty completes at once without emitting, so a subscriber sees neither a value nor
            // an error when the client is not started.
            return io.reactivex.Observable.empty();
        }
        // No timeout is applied here, unlike requestMessage and downloadFile, so the Observable
        // ends only when the callback fires or the subscriber disposes.
        return io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<T>) emitter -> doUpload(req, emitter));
    }

    private static void doUpload(IFileUploadReq req, io.reactivex.ObservableEmitter emitter) throws Exception {
        emitter.setCancellable(() -> onUploadDisposed());
        // The callback is replaced before the request is sent, so a reply cannot arrive before the
        // emitter is wired in.
        req.overrideCall(new FileUploadCallBack() {
            @Override
            public void onSuccess(Object t) {
                // At most one value is emitted, followed by completion; a result arriving after
                // disposal is dropped.
                if (!emitter.isDisposed()) {
                    emitter.onNext(t);
                    emitter.onComplete();
                }
            }

            @Override
            public void onFailure(TunnelError error) {
                // tryOnError does nothing if the emitter is already disposed or terminated, so a
                // late failure is not routed to RxJava's undeliverable-error handling.
                emitter.tryOnError(new ClientFailure(error));
            }
        });
        client.sendFileUpload(req);
    }

    public static <T> io.reactivex.Observable<T> requestMessage(IMessageReq<T> req) {
        if (!started) {
            logger.error("NettyClient Not Started!");
            return io.reactivex.Observable.empty();
        }
        // 5 * 60 * 1000 = 300000 ms; if no value arrives in that time the subscriber gets a
        // TimeoutException and the upstream is disposed.
        return io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<T>) emitter -> doRequest(req, emitter)).timeout(5 * 60 * 1000, TimeUnit.MILLISECONDS);// 对结果5分钟超时
    }

    private static void doRequest(IMessageReq req, io.reactivex.ObservableEmitter emitter) throws Exception {
        emitter.setCancellable(() -> onRequestDisposed());
        req.overrideCall(new MessageCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(o);
                    emitter.onComplete();
                }
            }

            @Override
            public void onFailure(TunnelError error) {
                emitter.tryOnError(new ClientFailure(error));
            }
        });
        client.sendMessage(req);
    }

    public static io.reactivex.Observable<byte[]> downloadFile(IFileDownloadReq req) {
        if (!started) {
            logger.error("NettyClient Not Started!");
            return io.reactivex.Observable.empty();
        }
        return io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<byte[]>) emitter -> doDownload(req, emitter)).timeout(5 * 60 * 1000, TimeUnit.MILLISECONDS);
    }

    private static void doDownload(IFileDownloadReq req, io.reactivex.ObservableEmitter emitter) throws Exception {
        emitter.setCancellable(() -> onDownloadDisposed());
        // Downloads use overrideCallBack, and the callback's raw bytes become the single emitted
        // item.
        req.overrideCallBack(new FileDownloadCallBack() {
            @Override
            public void onSuccess(byte[] t) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(t);
                    emitter.onComplete();
                }
            }

            @Override
            public void onFailure(TunnelError error) {
                emitter.tryOnError(new ClientFailure(error));
            }
        });
        client.sendFileDownload(req);
    }

    private static void onDownloadDisposed() throws Exception {
    }

    private static void onRequestDisposed() throws Exception {
    }

    private static void onUploadDisposed() throws Exception {
    }

    /**
     * ClientFailure is unchecked because EmptyStackException extends RuntimeException; its message
     * is null, so the cause is available only through getError.
     */
    public static final class ClientFailure extends EmptyStackException {

        private final TunnelError error;

        public ClientFailure(TunnelError error) {
            this.error = error;
        }

        public TunnelError getError() {
            return error;
        }
    }
}
