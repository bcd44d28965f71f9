/*
 * Defines a Binder interface for pushing byte payloads, each tagged with a pipe id, into a tunnel,
 * and for registering a callback that gets data back. On the service side, the abstract stub's
 * onTransact unmarshals each incoming Parcel and hands it to the concrete sendData or
 * setTransportListener. On the caller side, the proxy marshals the same arguments in the same
 * order and sends them under matching transaction codes. Both sides use DESCRIPTOR as the
 * interface token, so it and the code constants must be identical at each end.
 */
package ipsec.transport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the IPSECR tunnel.
 */
public interface IPSECRTunnel extends IInterface {

    /**
     * Sends data to the tunnel.
     *
     * @param byteArr Byte Array to write to Tunnel
     * @param pipeId Pipe the data belongs to
     */
    public void sendData(byte[] byteArr, int pipeId) throws RemoteException;


    /**
     * Sets the listener that receives data from the transport.
     *
     * @param mListener Listener to register
     */
    public void setTransportListener(TransportListener mListener) throws RemoteException;

    abstract class IPSECRTunnelStub extends Binder implements IPSECRTunnel {

        public IPSECRTunnelStub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process, so their calls skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_sendData: {
                    // enforceInterface compares the token written by writeInterfaceToken and
                    // throws SecurityException on a mismatch, so no argument is read for a caller
                    // using another descriptor.
                    data.enforceInterface(descriptor);
                    // Reads must mirror the proxy's write order, byte array first and then pipe
                    // id; createByteArray yields null when a null array was written.
                    byte[] byteArr = data.createByteArray();
                    int pipeId = data.readInt();
                    this.sendData(byteArr, pipeId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTransportListener: {
                    data.enforceInterface(descriptor);
                    android.os.IBinder binder = data.readStrongBinder();
                    TransportListener listener;
                    // A null binder becomes a null listener. If the listener lives in this
                    // process, queryLocalInterface returns the stub itself and calls go direct;
                    // otherwise the binder is wrapped in a proxy that marshals onReceived back
                    // across processes.
                    if (binder == null) {
                        listener = null;
                    } else {
                        IInterface iin = binder.queryLocalInterface(TransportListener.TransportListenerStub.DESCRIPTOR);
                        listener = iin != null && iin instanceof TransportListener
                                ? (TransportListener) iin
                                : new TransportListener.TransportListenerStub.TransportListenerProxy(binder);
                    }
                    this.setTransportListener(listener);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static final class IPSECRTunnelProxy implements IPSECRTunnel {

            public android.os.IBinder remote;

            public IPSECRTunnelProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void sendData(byte[] byteArr, int pipeId) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(byteArr);
                    data.writeInt(pipeId);
                    // Flags 0 make this a blocking two-way call; readException then rethrows any
                    // exception the service side reported in the reply.
                    this.remote.transact(IPSECRTunnelStub.TRANSACTION_sendData, data, reply, 0);
                    reply.readException();
                } finally {
                    // Obtained parcels are recycled in finally, so they are released even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setTransportListener(TransportListener mListener) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the listener's binder is sent; the stub rebuilds a listener object from
                    // it on the other side.
                    data.writeStrongBinder(mListener != null ? mListener.asBinder() : null);
                    this.remote.transact(IPSECRTunnelStub.TRANSACTION_setTransportListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static final java.lang.String DESCRIPTOR = "com.jalrivio.psecr.IPSECRTunnel";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match between proxy and stub, or
         * calls land on the wrong method.
         */
        static final int TRANSACTION_sendData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_setTransportListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
