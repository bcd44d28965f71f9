/*
 * Serves as the tunnel service stub and as a `PSECRTransport` at once, joining a remote party and
 * the local engine in the same object through two RxJava subjects. Data the remote side pushes
 * through `sendData` goes into `inbound` and is delivered to `callback`. Data the engine passes to
 * `send` goes into `outbound` and is delivered to the remote `TransportListener`. Both deliveries
 * run on the io scheduler. `open()` replaces the subjects and subscribes them, and `close()`
 * disposes the subscriptions. A single shared instance is created lazily by `getInstance`.
 */
package com.jalrivio.psecr.protocol.engine;

import android.util.Pair;

import ipsec.transport.IPSECRTunnel;
import ipsec.transport.TransportListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RxTransport extends IPSECRTunnel.IPSECRTunnelStub implements PSECRTransport  {

    public static final Logger logger = LoggerFactory.getLogger(RxTransport.class);
    public static RxTransport instance;

    public static RxTransport getInstance() {
        if (instance == null) {
            instance = new RxTransport();
        }
        return instance;
    }

    public boolean connected;
    public PublishSubject<Pair<Integer, byte[]>> outbound = PublishSubject.create();
    public PublishSubject<Pair<Integer, byte[]>> inbound = PublishSubject.create();
    public TransportCallback callback; //与聚合通信
    public TransportListener remoteCallback; //接收到ECR消息
    public Disposable remoteSubscription;
    public Disposable callbackSubscription;

    /**
     * The error handler of the outbound subscription. If delivering to the remote listener throws,
     * the transport is marked disconnected and both subscriptions are disposed.
     */
    private void handleRemoteDeath(Throwable throwable) throws Exception {
        logger.warn("Remote side no longer exists. Closing connection. ", throwable);
        connected = false;
        close();
    }

    //由外部远程实现
    @Override
    public void setTransportListener(TransportListener tl) {
        remoteCallback = tl;
    }

    //由聚合通信实现
    @Override
    public void sendData(byte[] data, int pipeId) {  //外部向聚合通信发送消息
        // The subjects exist from construction, but before `open` they have no subscribers, and a
        // `PublishSubject` drops items that nobody observes.
        if (inbound != null) {
            logger.debug("Received data from remote side {}", pipeId);
            inbound.onNext(new Pair<>(pipeId, data));
        }
    }


    //由聚合通信实现
    @Override
    public int send(byte[] data, int pipeId) {  //聚合通信向外部PSECRTransport发送消息
        // Returns 0 even when no subscription is active and the item is dropped.
        if (outbound != null) {
            logger.debug("Send data to remote side {}", pipeId);
            outbound.onNext(new Pair<>(pipeId, data));
            return 0;
        }
        return -1;
    }

    //设置聚合通信接收到消息时的回调
    @Override
    public void setTransportCallback(TransportCallback callback) {
        this.callback = callback;
    }

    //以下是 PSECRTransport 接口
    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void open() {
        // Old subscriptions are disposed first, so they stop before their subjects are replaced.
        close();
        // The two subscriptions built next filter out items while their target is null. Such items
        // are dropped, not kept for later, and delivery moves off the caller's thread.
        outbound = PublishSubject.create();
        inbound = PublishSubject.create();

        //向外发送消息
        remoteSubscription = outbound
                .filter(data -> remoteCallback != null)
                .observeOn(Schedulers.io())
                .subscribe(data -> remoteCallback.onReceived(data.second, data.first),
                        this::handleRemoteDeath);
        //接收消息
        callbackSubscription = inbound
                .filter(data -> callback != null)
                .observeOn(Schedulers.io())
                .subscribe(data -> callback.onReceived(data.second, data.first));

        logger.debug("Open service transport. It is empty");
    }

    @Override
    public void close() {
        // Only the subscriptions are disposed. The subjects stay, so `send` still returns 0 until
        // the next `open`.
        if (remoteSubscription != null && !remoteSubscription.isDisposed()) {
            remoteSubscription.dispose();
        }
        if (callbackSubscription != null && !callbackSubscription.isDisposed()) {
            callbackSubscription.dispose();
        }
    }

    @Override
    public void removeLocalSession(int pipeId) {

    }
}
