/*
 * Connects to an Android bound service, found by an intent action and a package, and uses the
 * `IPSECRTunnel` interface it returns as the transport. `open()` binds the service and waits up to
 * five seconds for `onServiceConnected`. That callback stores the tunnel, registers
 * `tunnelCallbackStub` as the listener, and releases the wait. Data arriving through the stub is
 * passed to the registered `TransportCallback` on a new thread. `send` forwards data through the
 * tunnel. The fields are volatile because the binder callbacks and the callers of `open`, `send`
 * and `close` run on different threads.
 */
package com.jalrivio.psecr.protocol.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jalrivio.psecr.exceptions.PSECRConnectionException;
import com.jalrivio.psecr.exceptions.PSECRException;

import ipsec.transport.IPSECRTunnel;
import ipsec.transport.TransportListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("WeakerAccess")
public final class AndroidServiceTransport implements PSECRTransport, ServiceConnection {

    public static final Logger logger = LoggerFactory.getLogger(AndroidServiceTransport.class);
    public final Context context;
    public final String action;
    public final String packageName;
    /**
     * Set by `onServiceConnected` and cleared by a disconnect, by a failed listener registration
     * or by `close`. While it is null, `isConnected` is false and `send` returns -1.
     */
    public volatile IPSECRTunnel tunnel;
    public volatile PSECRTransport.TransportCallback callback;
    /**
     * `onServiceConnected` counts this latch down without a null check, so `open()` must create it
     * before the bind can report a connection.
     */
    public volatile CountDownLatch connectedLatch;
    /**
     * Holds the result of `bindService`. `close` unbinds only while it is true.
     */
    public volatile boolean bound;

    //外部实现
    public final TransportListener.TransportListenerStub tunnelCallbackStub = new TransportListener.TransportListenerStub() {
        // Runs on the binder thread. Each packet is handed to its own thread so the remote side is
        // not blocked by the callback.
        @Override
        public final void onReceived(byte[] data, int pipeId) {
            new Thread(() -> {
                // The volatile field is read once, so a concurrent `setTransportCallback(null)`
                // cannot clear it between the check and the call.
                PSECRTransport.TransportCallback transportCallback = callback;
                if (transportCallback != null) {
                    transportCallback.onReceived(data, pipeId);
                }
            }).start();
        }
    };


    public AndroidServiceTransport(Context context, String action, String packageName) {
        this.context = context;
        this.action = action;
        this.packageName = packageName;
    }


    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        logger.info("Transport bound");
        try {
            // 同进程时直接使用本地接口，否则通过代理访问
            IPSECRTunnel service;
            if (binder == null) {
                service = null;
            } else {
                // In the same process this returns the service object itself; otherwise the binder
                // is wrapped in a proxy that makes IPC calls.
                IInterface localInterface = binder.queryLocalInterface(IPSECRTunnel.IPSECRTunnelStub.DESCRIPTOR);
                if (localInterface instanceof IPSECRTunnel) {
                    service = (IPSECRTunnel) localInterface;
                } else {
                    service = new IPSECRTunnel.IPSECRTunnelStub.IPSECRTunnelProxy(binder);
                }
            }
            tunnel = service;
            // If registering the listener throws `RemoteException`, the tunnel is reset to null,
            // so the transport reports itself as not connected.
            service.setTransportListener(tunnelCallbackStub);
        } catch (RemoteException re) {
            tunnel = null;
        }
        // The latch is counted down on both the success path and the failure path, which ends the
        // wait in `open()` early.
        connectedLatch.countDown();
    }

    @Override
    public boolean isConnected() {
        return tunnel != null;
    }


    @Override
    public void onServiceDisconnected(ComponentName arg) {
        logger.info("Transport unbound");
        this.tunnel = null;
    }

    @Override
    public void open() throws PSECRException {
        // A fresh latch for each open, so a count-down left from an earlier connection cannot
        // release this wait.
        connectedLatch = new CountDownLatch(1);
        Intent serviceIntent = new Intent(action);
        serviceIntent.setPackage(packageName);
        // `BIND_AUTO_CREATE` starts the service if needed. A false result means no service matched
        // the intent, and `open` fails at once.
        boolean result = context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        bound = result;
        if (!result) {
            throw new PSECRConnectionException("Service for binding not found");
        }
        try {
            // The boolean result of `await` is not read. After five seconds without a connection,
            // `open` returns normally with `tunnel` still null, and `isConnected` tells the
            // caller.
            connectedLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the binding is released before the failure is
            // reported.
            Thread.currentThread().interrupt();
            close();
            throw new PSECRConnectionException("Service connecting timeout");
        }
    }

    @Override
    public void close() {
        // Unbinds whenever open() has bound, even if the tunnel is gone, so a second close() does
        // nothing.
        if (this.bound) {
            this.bound = false;
            this.tunnel = null;
            context.unbindService(this);
        }
    }

    @Override
    public void removeLocalSession(int sessionId) {
        // Android 连接不需要
    }

    @Override
    public int send(byte[] data, int pipeId) throws PSECRException {
        // A local copy, so a concurrent disconnect cannot null the field between the check and the
        // call.
        IPSECRTunnel tunnel = this.tunnel;
        if (tunnel != null) {
            try {
                tunnel.sendData(data, pipeId);
            } catch (RemoteException e) {
                throw new PSECRConnectionException();
            }
        } else {
            logger.warn("ecr transport is null");
            // Returns -1 when there is no tunnel and 0 once the data has been handed to it. A
            // `RemoteException` becomes a `PSECRConnectionException`.
            return -1;
        }
        return 0;
    }

    @Override
    public void setTransportCallback(TransportCallback callback) {
        this.callback = callback;
    }
}
