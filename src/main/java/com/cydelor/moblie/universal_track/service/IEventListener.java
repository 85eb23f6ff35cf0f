/*
 * Defines a one-method Binder callback interface, onServiceConnected, which carries no arguments.
 * It follows the same pattern as IEventInterface: Proxy writes only the interface token and sends
 * a two-way transaction. Stub.onTransact checks the token and calls the subclass's
 * onServiceConnected. asInterface returns the local object in-process and a Proxy across
 * processes. If the remote does not handle the call, a process-wide default implementation can
 * take it.
 */
package com.cydelor.moblie.universal_track.service;

/**
 * 服务连接回调的 binder 接口
 */
public interface IEventListener extends android.os.IInterface {

    public void onServiceConnected() throws android.os.RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder
            implements com.cydelor.moblie.universal_track.service.IEventListener {
        /**
         * Must match on both ends, because enforceInterface rejects transactions whose leading
         * token differs.
         */
        private static final java.lang.String DESCRIPTOR = "com.cydelor.moblie.universal_track.service.IEventListener";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface return this object directly for callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.cydelor.moblie.universal_track.service.IEventListener interface, generating a
         * proxy if needed.
         */
        public static com.cydelor.moblie.universal_track.service.IEventListener asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // This is non-null only for a binder owned by this process and registered under
            // DESCRIPTOR.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)
                    && (iin instanceof com.cydelor.moblie.universal_track.service.IEventListener))) {
                return ((com.cydelor.moblie.universal_track.service.IEventListener) iin);
            }
            // A binder from another process is wrapped so that onServiceConnected becomes a
            // transact.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Standard descriptor query, answered with the token alone.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onServiceConnected: {
                    // No arguments follow the token, so once the check passes the callback runs
                    // straight away.
                    data.enforceInterface(descriptor);
                    this.onServiceConnected();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /** 客户端实现，调用的服务端的实现方法 */
        public static class Proxy
                implements com.cydelor.moblie.universal_track.service.IEventListener {
            /**
             * The remote binder that the callback is sent through; asBinder returns it unchanged.
             */
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onServiceConnected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token is the only content, since the callback has no parameters.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call that waits for the remote to
                    // finish onServiceConnected.
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_onServiceConnected, _data, _reply, 0);
                    // If the remote did not handle the code, the call goes to the default
                    // implementation when one is set, and the reply is skipped.
                    if (!_status
                            && getDefaultImpl() != null) {
                        getDefaultImpl().onServiceConnected();
                        return;
                    }
                    // Rethrows any exception the remote recorded in the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are returned to the pool on every exit path.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Process-wide fallback, shared by all Proxy instances, that is used only when
             * transact returns false.
             */
            public static com.cydelor.moblie.universal_track.service.IEventListener sDefaultImpl;
        }

        /**
         * First user transaction code; the callback's wire identity depends on this offset.
         */
        static final int TRANSACTION_onServiceConnected =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * A second call throws once a non-null implementation is stored, while a null argument is
         * ignored and returns false.
         */
        public static boolean setDefaultImpl(
                com.cydelor.moblie.universal_track.service.IEventListener impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /** Get the default implementation of IEventListener. */
        public static com.cydelor.moblie.universal_track.service.IEventListener getDefaultImpl() {
            // Returns null until a non-null implementation has been set.
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /** Default implementation for IEventListener. */
    class Default implements com.cydelor.moblie.universal_track.service.IEventListener {
        @Override
        public void onServiceConnected() throws android.os.RemoteException {}

        @Override
        public android.os.IBinder asBinder() {
            // Not backed by a binder, so asBinder returns null.
            return null;
        }
    }

}
