/*
 * Defines a Binder IPC contract for passing an app id plus a parcelable payload, either an
 * EventData through trackEvent or a CommendData through executeCommend. Proxy, on the calling
 * side, writes the interface token, the appId, a 1/0 presence marker and then the payload into a
 * Parcel, and sends it under a fixed transaction code. Stub.onTransact, on the receiving side,
 * reads the fields back in the same order and dispatches to the subclass's implementation.
 * asInterface picks a direct local reference when both sides share a process, and a Proxy
 * otherwise. If the remote reports that it did not handle the transaction, Proxy can fall back to
 * a process-wide default implementation.
 */
package com.cydelor.moblie.universal_track.service;

/**
 * 传递信息的 interface
 */
public interface IEventInterface extends android.os.IInterface {

    //传递 track 统计数据
    public void trackEvent(String appId, com.cydelor.moblie.universal_track.bean.EventData eventData)
            throws android.os.RemoteException;

    //传递 commend 数据
    public void executeCommend(String appId, com.cydelor.moblie.universal_track.bean.CommendData commendData)
            throws android.os.RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder
            implements com.cydelor.moblie.universal_track.service.IEventInterface {
        /**
         * Both sides must use this exact token: Proxy writes it first and enforceInterface checks
         * it before any argument is read.
         */
        private static final java.lang.String DESCRIPTOR = "com.cydelor.moblie.universal_track.service.IEventInterface";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on the same binder
            // returns it and in-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.cydelor.moblie.universal_track.service.IEventInterface interface, generating a
         * proxy if needed.
         */
        public static com.cydelor.moblie.universal_track.service.IEventInterface asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // This returns non-null only when the binder lives in this process and was attached
            // under DESCRIPTOR.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.cydelor.moblie.universal_track.service.IEventInterface))) {
                return ((com.cydelor.moblie.universal_track.service.IEventInterface) iin);
            }
            // For a binder from another process, calls are wrapped so that each method call
            // becomes a transact.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
            // Standard descriptor query: replies with the interface token and reads no arguments.
            case INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }
            case TRANSACTION_trackEvent: {
                // Throws a SecurityException when the caller's token differs, so a mismatched
                // interface never reaches trackEvent.
                data.enforceInterface(descriptor);
                java.lang.String _arg0;
                _arg0 = data.readString();
                com.cydelor.moblie.universal_track.bean.EventData _arg1;
                // Reads the presence marker the Proxy wrote: 1 means an EventData follows, 0 means
                // the caller passed null and no payload bytes follow.
                if ((0 != data.readInt())) {
                    _arg1 = com.cydelor.moblie.universal_track.bean.EventData.CREATOR.createFromParcel(data);
                } else {
                    _arg1 = null;
                }
                // The reply is marked exception-free only after the subclass method returns, so
                // Proxy's readException sees a clean result.
                this.trackEvent(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_executeCommend: {
                data.enforceInterface(descriptor);
                java.lang.String _arg0;
                _arg0 = data.readString();
                com.cydelor.moblie.universal_track.bean.CommendData _arg1;
                // Same 1/0 marker scheme as trackEvent, with a CommendData payload.
                if ((0 != data.readInt())) {
                    _arg1 = com.cydelor.moblie.universal_track.bean.CommendData.CREATOR
                            .createFromParcel(data);
                } else {
                    _arg1 = null;
                }
                this.executeCommend(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            }
            // Codes this interface does not define go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /** 实现接口，完成传递的业务逻辑 */
        public static class Proxy
                implements com.cydelor.moblie.universal_track.service.IEventInterface {
            /**
             * The remote binder that all calls are sent through; asBinder hands it back unchanged.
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
            public void trackEvent(String appId, com.cydelor.moblie.universal_track.bean.EventData eventData)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must be written first, because the Stub's enforceInterface reads
                    // it before the appId.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // Non-null data is written as 1 followed by its parcel form, and null as a
                    // lone 0, matching the Stub's read order.
                    if ((eventData != null)) {
                        _data.writeInt(1);
                        eventData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call, so the caller waits until the remote fills
                    // _reply.
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_trackEvent, _data, _reply, 0);
                    // A false status means the remote did not handle the code; in that case the
                    // call is rerouted to the default implementation, if one is set, and the reply
                    // is not read.
                    if (!_status
                            && getDefaultImpl() != null) {
                        getDefaultImpl().trackEvent(appId, eventData);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply; after a clean
                    // call it just consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // and exceptions, so neither may be kept after the call.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void executeCommend(String appId, com.cydelor.moblie.universal_track.bean.CommendData commendData)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Same wire layout as trackEvent: token, appId, presence marker, then payload.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    if ((commendData != null)) {
                        _data.writeInt(1);
                        commendData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // As in trackEvent, a false status falls back to the default implementation
                    // when one is set.
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_executeCommend, _data, _reply, 0);
                    if (!_status
                            && getDefaultImpl() != null) {
                        getDefaultImpl().executeCommend(appId, commendData);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static and shared by every Proxy in the process; it is consulted only when transact
             * returns false.
             */
            public static com.cydelor.moblie.universal_track.service.IEventInterface sDefaultImpl;
        }

        /**
         * The offsets +0 and +1 fix the wire codes, so caller and receiver builds must agree on
         * them, and reordering them breaks calls across processes.
         */
        static final int TRANSACTION_trackEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_executeCommend =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * This can succeed only once per process, because any call after one has stored an
         * implementation throws. Passing null stores nothing and returns false, so a later
         * non-null call can still succeed.
         */
        public static boolean setDefaultImpl(
                com.cydelor.moblie.universal_track.service.IEventInterface impl) {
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

        /** Get the default implementation of IEventInterface. */
        public static com.cydelor.moblie.universal_track.service.IEventInterface getDefaultImpl() {
            // Returns null until setDefaultImpl has stored a non-null implementation.
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /** Default implementation for IEventInterface. */
    class Default implements com.cydelor.moblie.universal_track.service.IEventInterface {
        /**
         * No-op placeholder that accepts a call and drops it.
         */
        @Override
        public void trackEvent(String appId, com.cydelor.moblie.universal_track.bean.EventData eventData)
                throws android.os.RemoteException {}

        @Override
        public void executeCommend(String appId, com.cydelor.moblie.universal_track.bean.CommendData commendData)
                throws android.os.RemoteException {}

        @Override
        public android.os.IBinder asBinder() {
            // A Default is not backed by any binder, so asBinder returns null.
            return null;
        }
    }

}
