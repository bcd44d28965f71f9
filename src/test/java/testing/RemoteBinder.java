/*
 * Wraps an in-process Binder so that AIDL's asInterface builds a proxy and each call goes through
 * Parcels to the service's onTransact. Liveness checks report the binder as alive. Death links,
 * dumps and shell commands do nothing.
 */
package testing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import java.io.FileDescriptor;

/**
 * A binder as another process sees it: transactions reach the service's onTransact, but
 * queryLocalInterface answers null, so callers go through their proxy.
 */
public final class RemoteBinder implements IBinder {

    private final Binder service;

    public RemoteBinder(Binder service) {
        this.service = service;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // asInterface returns the local object when this is non-null, which would skip the Parcels
        // entirely.
        return null;
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Binder.transact runs the service's onTransact in the calling thread, so the reply is
        // filled in by the time this returns.
        return service.transact(code, data, reply, flags);
    }

    @Override
    public String getInterfaceDescriptor() {
        // The descriptor is taken from the service, so it matches the one the proxy writes.
        return service.getInterfaceDescriptor();
    }

    @Override
    public boolean pingBinder() {
        // The wrapped service lives in this process and cannot die apart from it.
        return true;
    }

    @Override
    public boolean isBinderAlive() {
        return true;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) {
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) {
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
            ShellCallback shellCallback, ResultReceiver resultReceiver) {
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        // No recipient is ever kept, so there is nothing to unlink.
        return true;
    }
}
