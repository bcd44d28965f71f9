/*
 * Defines a Binder IPC contract of nine remote methods and the two classes that carry it between
 * processes. Stub runs on the serving side: onTransact matches the transaction code, checks the
 * interface token, reads the arguments in the order Proxy wrote them, calls the implementation and
 * replies with a no-exception marker followed by the results. Proxy runs on the calling side: it
 * writes the token and arguments, calls transact, and reads the reply in that same order.
 * asInterface chooses between a same-process object and a new Proxy. setDefaultImpl installs a
 * fallback that proxies use when transact reports a code as unhandled.
 */
package pl.dallevik.appmanagment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a proxy call crosses a process boundary and the
 * Binder transaction itself can fail.
 */
public interface IM1AidlInterface extends IInterface {
    public void open() throws RemoteException;

    public void close() throws RemoteException;

    /**
     * On the wire the argument travels as a long and the result as an int, 1 for true and 0 for
     * false.
     */
    public boolean detect(long v) throws RemoteException;

    /**
     * The result may be null; writeString and readString carry null across unchanged, and Default
     * returns null.
     */
    public String readUid() throws RemoteException;

    /**
     * authEntity may be null: it is marshalled behind a 1 or 0 presence flag, and the stub
     * rebuilds it through AuthEntity.CREATOR only when the flag is nonzero.
     */
    public int authority(final AuthEntity authEntity) throws RemoteException;

    /**
     * data is sent in full through writeByteArray, so the service receives its own copy, or null
     * if data is null.
     */
    public int writeBlock(final int block, final byte[] data) throws RemoteException;

    /**
     * output works as an out-parameter: only its length is sent (-1 for null), the service fills a
     * fresh array of that length, and the proxy copies the returned bytes back into output.
     */
    public int readBlock(final int block, final byte[] output) throws RemoteException;

    public int writeBlockValue(final int block, final int data) throws RemoteException;

    /**
     * Same out-parameter scheme as readBlock, but with an int array; for example, an output of
     * length 4 yields a zeroed int[4] on the service side, which is sent back after the result.
     */
    public int readBlockValue(final int block, final int[] output) throws RemoteException;

    /**
     * A service implementation extends this and implements the interface methods; onTransact then
     * dispatches incoming Binder calls to them.
     */
    abstract class Stub extends Binder implements IM1AidlInterface {
        /**
         * Interface token that each Proxy call writes first and that onTransact checks with
         * enforceInterface; both processes must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "pl.dallevik.appmanagment.IM1AidlInterface";

        /**
         * These codes are the wire identity of each method, counted up from
         * FIRST_CALL_TRANSACTION; both processes must agree on every offset, so renumbering one
         * breaks calls against a peer built with the old numbers.
         */
        static final int                TRANSACTION_open            = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int                TRANSACTION_close           = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int                TRANSACTION_detect          = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int                TRANSACTION_readUid         = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int                TRANSACTION_authority       = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int                TRANSACTION_readBlock       = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int                TRANSACTION_writeBlock      = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int                TRANSACTION_readBlockValue  = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int                TRANSACTION_writeBlockValue = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IM1AidlInterface interface,
         * generating a proxy if needed.
         */
        public static IM1AidlInterface asInterface(final IBinder obj) {
            // A null binder gives a null interface rather than a proxy wrapping null.
            if (obj == null) {
                return null;
            }
            // A hit means the binder lives in this process, so calls go directly to the object
            // with no parceling; otherwise a Proxy marshals each call.
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IM1AidlInterface) {
                return (IM1AidlInterface) iin;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply,
                final int flags) throws RemoteException {
            switch (code) {
                // Answers a request for the interface name with the descriptor, so a remote caller
                // can learn which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_open: {
                    // Reads and checks the token before any argument is read, so the parcel
                    // position then lines up with the first argument the proxy wrote.
                    data.enforceInterface(DESCRIPTOR);
                    this.open();
                    // The proxy calls readException before reading any result, so this marker must
                    // come first in the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_close: {
                    data.enforceInterface(DESCRIPTOR);
                    this.close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_detect: {
                    data.enforceInterface(DESCRIPTOR);
                    final long _arg0 = data.readLong();
                    final boolean _result = this.detect(_arg0);
                    reply.writeNoException();
                    // A boolean is sent as an int; the proxy maps any nonzero value back to true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_readUid: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _result = this.readUid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_authority: {
                    data.enforceInterface(DESCRIPTOR);
                    AuthEntity _arg0;
                    // The presence flag mirrors the proxy: 0 means the caller passed null, and
                    // anything else means a parcelled AuthEntity follows.
                    if ((0 != data.readInt())) {
                        _arg0 = AuthEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    final int _result = this.authority(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_readBlock: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0 = data.readInt();
                    final int _arg1_length = data.readInt();
                    final byte[] _arg1;
                    // A length of -1 from the proxy stands for a null output array, which is
                    // passed to the implementation as null.
                    if (_arg1_length < 0) {
                        _arg1 = null;
                    } else {
                        // A fresh zeroed array sized to the caller's buffer; the implementation
                        // fills it, and it is written back after the result.
                        _arg1 = new byte[_arg1_length];
                    }
                    final int _result = this.readBlock(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // The array goes after the result because the proxy reads the int first and
                    // then copies these bytes into its own output array.
                    reply.writeByteArray(_arg1);
                    return true;
                }
                case TRANSACTION_writeBlock: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0 = data.readInt();
                    // createByteArray allocates a new array from the parcel, or returns null if
                    // the proxy wrote a null array.
                    final byte[] _arg1 = data.createByteArray();
                    final int _result = this.writeBlock(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_readBlockValue: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0 = data.readInt();
                    final int _arg1_length = data.readInt();
                    final int[] _arg1;
                    if (_arg1_length < 0) {
                        _arg1 = null;
                    } else {
                        _arg1 = new int[_arg1_length];
                    }
                    final int _result = this.readBlockValue(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // As with readBlock, the filled array follows the result in the reply.
                    reply.writeIntArray(_arg1);
                    return true;
                }
                case TRANSACTION_writeBlockValue: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0 = data.readInt();
                    final int _arg1 = data.readInt();
                    final int _result = this.writeBlockValue(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not listed here go to Binder; for an unknown code it returns false, which is
            // the status the proxy checks before falling back to the default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IM1AidlInterface {

            /**
             * A process-wide fallback shared by every proxy, set at most once through
             * setDefaultImpl.
             */
            public static IM1AidlInterface sDefaultImpl;

            private IBinder                mRemote;

            Proxy(final IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void open() throws RemoteException {
                // Both parcels come from a pool and are recycled in the finally block on every
                // path, including the fallback return and thrown exceptions.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a synchronous call that waits for the reply to be filled.
                    final boolean _status = this.mRemote.transact(Stub.TRANSACTION_open, _data,
                            _reply, 0);
                    // transact returns false when the remote side did not handle the code, for
                    // example a service built without this transaction; only then, and only if a
                    // default is set, is the call run locally instead.
                    if (_status == false && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().open();
                        return;
                    }
                    // Rethrows an exception the service wrote into the reply; otherwise it
                    // consumes the no-exception marker so that the reads that follow line up with
                    // the results.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    final boolean _status = this.mRemote.transact(Stub.TRANSACTION_close, _data,
                            _reply, 0);
                    if (_status == false && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().close();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean detect(final long v) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(v);
                    final boolean _status = this.mRemote.transact(Stub.TRANSACTION_detect, _data,
                            _reply, 0);
                    if (_status == false && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().detect(v);
                    }
                    _reply.readException();
                    final int _result = _reply.readInt();
                    // Any nonzero int is read as true, matching the 1 or 0 the stub writes.
                    return ((_result != 0));
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String readUid() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    final boolean _status = this.mRemote.transact(Stub.TRANSACTION_readUid, _data,
                            _reply, 0);
                    if (_status == false && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().readUid();
                    }
                    _reply.readException();
                    return _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int authority(final AuthEntity authEntity) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag lets the stub tell a null argument from a parcelled one
                    // before it tries to read any fields.
                    if (authEntity != null) {
                        _data.writeInt(1);
                        authEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    final boolean _status = this.mRemote.transact(Stub.TRANSACTION_authority, _data,
                            _reply, 0);
                    if (_status == false && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().authority(authEntity);
                    }
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int readBlock(final int block, final byte[] output) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(block);
                    if (output == null) {
                        // -1 marks a null buffer, since only the length, never the contents, goes
                        // to the service.
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(output.length);
                    }
                    final boolean _status = this.mRemote.transact(Stub.TRANSACTION_readBlock, _data,
                            _reply, 0);
                    if (_status == false && Stub.getDefaultImpl() != null) {
                        // The fallback receives the caller's own array and so writes into it
                        // directly, with no copy back.
                        return Stub.getDefaultImpl().readBlock(block, output);
                    }
                    _reply.readException();
                    final int _result = _reply.readInt();
                    // Copies the reply bytes into the caller's array in place; the service array
                    // was created with this same length, so the lengths match.
                    _reply.readByteArray(output);
                    return _result;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int writeBlock(final int block, final byte[] data) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(block);
                    // writeByteArray also handles null, which the stub's createByteArray turns
                    // back into null.
                    _data.writeByteArray(data);
                    final boolean _status = this.mRemote.transact(Stub.TRANSACTION_writeBlock,
                            _data, _reply, 0);
                    if (_status == false && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().writeBlock(block, data);
                    }
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int readBlockValue(final int block, final int[] output) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(block);
                    if (output == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(output.length);
                    }
                    final boolean _status = this.mRemote.transact(Stub.TRANSACTION_readBlockValue,
                            _data, _reply, 0);
                    if (_status == false && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().readBlockValue(block, output);
                    }
                    _reply.readException();
                    final int _result = _reply.readInt();
                    // Copies the returned ints into output in place, the same way readBlock
                    // handles bytes.
                    _reply.readIntArray(output);
                    return _result;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int writeBlockValue(final int block, final int data) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(block);
                    // Both ints are written in argument order, and the stub reads them back in
                    // that order.
                    _data.writeInt(data);
                    final boolean _status = this.mRemote.transact(Stub.TRANSACTION_writeBlockValue,
                            _data, _reply, 0);
                    if (_status == false && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().writeBlockValue(block, data);
                    }
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The fallback is installed only once and only when it is non-null; any later call returns
         * false and leaves the first one in place.
         */
        public static boolean setDefaultImpl(final IM1AidlInterface impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Every proxy method checks this after an unhandled transact; with null it skips the
         * fallback and reads the reply as usual.
         */
        public static IM1AidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation whose methods do nothing and return false, null or 0, leaving any output
     * array untouched; its asBinder returns null, so it is tied to no binder.
     */
    class Default implements IM1AidlInterface {
        @Override
        public void open() throws RemoteException {}

        @Override
        public void close() throws RemoteException {}

        @Override
        public boolean detect(final long v) throws RemoteException {
            return false;
        }

        @Override
        public String readUid() throws RemoteException {
            return null;
        }

        @Override
        public int authority(final AuthEntity authEntity) throws RemoteException {
            return 0;
        }

        @Override
        public int readBlock(final int block, final byte[] output) throws RemoteException {
            return 0;
        }

        @Override
        public int writeBlock(final int block, final byte[] data) throws RemoteException {
            return 0;
        }

        @Override
        public int readBlockValue(final int block, final int[] output) throws RemoteException {
            return 0;
        }

        @Override
        public int writeBlockValue(final int block, final int data) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
