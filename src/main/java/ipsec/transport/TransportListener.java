/*
 * Defines the callback Binder interface through which the tunnel side delivers received byte
 * payloads, each tagged with a pipe id, to a registered listener. The stub unmarshals onReceived
 * calls and the proxy marshals them, using the same descriptor and a single transaction code.
 */
package ipsec.transport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TransportListener extends IInterface {

    public void onReceived(byte[] byteArr, int pipeId) throws RemoteException;

    abstract class TransportListenerStub extends Binder implements TransportListener {

        public TransportListenerStub() {
            // Lets same-process lookups, such as the one in the tunnel stub, use this object
            // directly instead of a proxy.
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
                case TRANSACTION_onReceived: {
                    // Parcels carrying another interface token are rejected before reading;
                    // arguments are then read in the proxy's write order, array before pipe id.
                    data.enforceInterface(descriptor);
                    byte[] byteArr = data.createByteArray();
                    int pipeId = data.readInt();
                    this.onReceived(byteArr, pipeId);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static final class TransportListenerProxy implements TransportListener {

            public android.os.IBinder remote;

            public TransportListenerProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onReceived(byte[] byteArr, int pipeId) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(byteArr);
                    data.writeInt(pipeId);
                    // Synchronous call: the sender blocks until the listener's onReceived returns,
                    // and readException rethrows a failure reported in the reply.
                    this.remote.transact(TransportListenerStub.TRANSACTION_onReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * The tunnel stub also passes this value to queryLocalInterface, so changing it affects
         * both interfaces.
         */
        public static final java.lang.String DESCRIPTOR = "com.jalrivio.psecr.ITransportListener";

        static final int TRANSACTION_onReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
