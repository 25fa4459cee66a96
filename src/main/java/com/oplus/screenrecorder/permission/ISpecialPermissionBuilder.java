/*
 * Binder contract for a special-permission request: the side that owns the request supplies the
 * guide dialog's title, content, jump intent and current grant state, and it receives the final
 * result. Stub dispatches incoming transactions to an implementation, and Proxy marshals each call
 * from another process. Both sides must agree on the descriptor token and on the transaction codes
 * FIRST_CALL_TRANSACTION plus 0 to 4, taken in the order the methods are declared.
 */
package com.oplus.screenrecorder.permission;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a special-permission request: the texts and jump of the guide dialog, and the
 * result sent back to the requester.
 */
public interface ISpecialPermissionBuilder extends IInterface {
    String getDialogTitle() throws RemoteException;

    String getDialogContent() throws RemoteException;

    Intent getJumpIntent() throws RemoteException;

    boolean hasPermission() throws RemoteException;

    void onGetResult(boolean ret) throws RemoteException;

    abstract class Stub extends Binder implements ISpecialPermissionBuilder {
        private static final String DESCRIPTOR = "com.oplus.screenrecorder.permission.ISpecialPermissionBuilder";

        public Stub() {
            // Registers this object under the descriptor, so asInterface in the same process gets
            // the Stub itself back instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISpecialPermissionBuilder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process, calls are plain Java calls on the Stub; otherwise each call
            // goes through a Proxy transaction.
            return local instanceof ISpecialPermissionBuilder ? (ISpecialPermissionBuilder) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the five offsets, such as the framework's interface query, fall back
            // to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's interface token is not this descriptor.
            data.enforceInterface(DESCRIPTOR);
            // Proxy's readException reads this header before any value, so it must come first.
            reply.writeNoException();
            // For example, FIRST_CALL_TRANSACTION + 3 gives case 3, hasPermission, which matches
            // the index that Proxy passes to call.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    reply.writeString(getDialogTitle());
                    break;
                case 1:
                    reply.writeString(getDialogContent());
                    break;
                case 2:
                    reply.writeTypedObject(getJumpIntent(), 0);
                    break;
                case 3:
                    reply.writeBoolean(hasPermission());
                    break;
                // After the range check, only offset 4 reaches here; it reads the boolean that
                // Proxy wrote after the token, and the reply holds only the header.
                default:
                    onGetResult(data.readBoolean());
                    break;
            }
            return true;
        }

        private static final class Proxy implements ISpecialPermissionBuilder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * index is the transaction offset, and a null arg writes no argument. On success the
             * caller owns the reply, positioned after the exception header, and must recycle it;
             * on failure both parcels are recycled here and the exception propagates.
             */
            private Parcel call(int index, Boolean arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ok = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeBoolean(arg);
                    }
                    // Flags 0 makes the call synchronous: it blocks until the remote method
                    // returns, and it throws RemoteException if the remote process is gone.
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    // Rethrows any exception that the remote side wrote into the reply.
                    reply.readException();
                    ok = true;
                    return reply;
                } finally {
                    data.recycle();
                    if (!ok) {
                        reply.recycle();
                    }
                }
            }

            @Override
            public String getDialogTitle() throws RemoteException {
                Parcel reply = call(0, null);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getDialogContent() throws RemoteException {
                Parcel reply = call(1, null);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Intent getJumpIntent() throws RemoteException {
                Parcel reply = call(2, null);
                try {
                    // Reads the null marker that writeTypedObject wrote, so a null jump intent
                    // comes back as null.
                    return reply.readTypedObject(Intent.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean hasPermission() throws RemoteException {
                Parcel reply = call(3, null);
                try {
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onGetResult(boolean ret) throws RemoteException {
                // No value to read, so the reply is freed at once; the call still waits for the
                // remote side to finish.
                call(4, ret).recycle();
            }
        }
    }
}
