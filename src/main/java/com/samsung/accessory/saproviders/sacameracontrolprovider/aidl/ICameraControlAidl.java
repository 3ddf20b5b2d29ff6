/*
 * Carries method calls between two processes through Android's Binder and Parcel classes. The
 * methods report modes, file paths, counts, JSON text, zoom values, orientation and bitmaps, and
 * two of them register or unregister a callback binder. Stub is the receiving end: onTransact maps
 * each integer code to one abstract method and reads the arguments in a fixed order. Proxy is the
 * sending end: it writes the same arguments, in the same order, into a Parcel and calls
 * IBinder.transact. asInterface chooses between the local object and a Proxy. If the peer does not
 * handle a code, Proxy can replay the call on a process-wide fallback that is set once through
 * setDefaultImpl, and Default supplies a do-nothing implementation for that role.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because it may run through Proxy, where IBinder.transact
 * can fail, for example with DeadObjectException when the peer process has died. The classes
 * nested below are the implementations: Stub subclasses on the receiving side, Proxy on the
 * sending side, and Default as a no-op.
 */
public interface ICameraControlAidl extends IInterface {

    /**
     * This string matches the package name. Like every field of an interface it is implicitly
     * public static final.
     */
    final static String ACTION = "com.samsung.accessory.saproviders.sacameracontrolprovider.aidl";

    /**
     * This is a compile-time constant, so javac copies its value into each class that uses it.
     * Changing it only takes effect in callers once they are rebuilt.
     */
    static final int API_VERSION_1 = 5;

    /**
     * onError takes a free-form String, and the transport copies whatever string arrives. Nothing
     * in this layer checks a received value against these constants, so they only give both sides
     * a shared spelling to compile against.
     */
    final static String ERROR_MSG_SWITCHING_FACING_NOT_AVAILABLE = "changing_camera_facing_not_available";
    final static String ERROR_MSG_CAPTURE_NOT_AVAILABLE = "capture_not_available";
    final static String ERROR_MSG_CAPTURING = "capturing";
    final static String ERROR_MSG_RECORDING_NOT_AVAILABLE = "recording_not_available";
    final static String ERROR_MSG_RECORDING_IS_NOT_IN_PROGRESS = "recording_is_not_in_progress";
    final static String ERROR_MSG_ANGLE_CHAGNE_NOT_AVAILABLE = "angle_change_not_available";
    final static String ERROR_MSG_ZOOM_NOT_AVAILABLE = "zoom_not_available";
    final static String ERROR_MSG_TIMER_IS_NOT_RUNNING = "timer_is_not_running";
    final static String ERROR_MSG_UPDATING_THUMBNAIL = "thumbnail_error_occurred";
    final static String ERROR_MSG_CHANGING_SHOOTING_MODE_NOT_AVAILABLE = "changing_shooting_mode_not_available";

    /**
     * Several methods take a parameter named json, and it travels as a plain String. Nothing in
     * this file builds or parses JSON, so these keys only matter to code that writes or reads
     * those strings.
     */
    final static String JSON_VALUE_KEY_MODE_NAME = "modeName";
    final static String JSON_VALUE_KEY_IS_RECORDING_MODE = "isRecordingMode";
    final static String JSON_VALUE_KEY_PREVIEW_WIDTH = "previewWidth";
    final static String JSON_VALUE_KEY_PREVIEW_HEIGHT = "previewHeight";
    final static String JSON_VALUE_KEY_FLASH_STATE = "flashState";
    final static String JSON_VALUE_KEY_TIMER_STATE = "timerState";
    final static String JSON_VALUE_KEY_ZOOM_LEVEL = "zoomLevel";
    final static String JSON_VALUE_KEY_ZOOM_MIN = "zoomMin";
    final static String JSON_VALUE_KEY_ZOOM_MAX = "zoomMax";
    final static String JSON_VALUE_KEY_ZOOM_STEP = "zoomStep";
    final static String JSON_VALUE_KEY_CALL_STATUS = "callStatus";
    final static String JSON_VALUE_KEY_RECORDING_TIME = "recordingTime";
    final static String JSON_VALUE_KEY_CAPTURE_TIME = "dynamicShotCaptureDuration";
    final static String JSON_VALUE_KEY_CAMERA_VERSION = "cameraVersion";
    final static String JSON_VALUE_KEY_API_VERSION = "apiVersion";
    final static String JSON_VALUE_KEY_LENS_STATE = "lensState";
    final static String JSON_VALUE_KEY_RECORDING_SNAPSHOT_AVAILABLE = "isRecordingSnapshotAvailable";
    final static String JSON_VALUE_KEY_IS_STORAGE_AVAILABLE = "isStorageAvailable";
    final static String JSON_VALUE_KEY_IS_SUPPORTED = "isSupported";
    final static String JSON_VALUE_KEY_CAMERA_SETTING_STATUS = "cameraSettingStatus";
    final static String JSON_VALUE_KEY_TIMESTAMP = "timestamp";
    final static String JSON_VALUE_KEY_HOLD_SHOT_TYPE = "holdShotType";
    final static String JSON_VALUE_KEY_ZOOM_LENS_NAME = "lensName";
    final static String JSON_VALUE_KEY_ORIENTATION = "orientation";
    final static String JSON_VALUE_KEY_ZOOM_LIST = "zoomList";

    /**
     * This is a round trip. The receiver writes the no-exception header and then one int, and
     * Proxy.getVersion reads them in that same order.
     */
    int getVersion() throws RemoteException;

    /**
     * The version argument goes out as an int. The boolean answer comes back as an int, 1 for true
     * and 0 for false.
     */
    boolean isSupportWatchApi(int version) throws RemoteException;

    void onBurstModeStart() throws RemoteException;

    void onBurstModeStop(String path) throws RemoteException;

    /**
     * Parcel.writeString and readString carry null through unchanged, so a null cameraMode arrives
     * as null, not as an empty string.
     */
    void onCameraStarted(String cameraMode) throws RemoteException;

    void onCameraTerminated() throws RemoteException;

    void onCancelCapture() throws RemoteException;

    void onCancelTimer() throws RemoteException;

    void onCompleteQuickTakeRecording() throws RemoteException;

    void onError(String errorType) throws RemoteException;

    void onPauseRecording() throws RemoteException;

    void onPictureTaken(String path) throws RemoteException;

    void onPictureTakenCount(int pictureCount) throws RemoteException;

    void onPresentationInitialized() throws RemoteException;

    void onQuickTakeRecordingLocked() throws RemoteException;

    void onResumeRecording() throws RemoteException;

    /**
     * isSupported is declared as an int, not a boolean, so it crosses unchanged. A value such as 2
     * arrives as 2 and is not folded to 1.
     */
    void onSetCameraState(String modeName, int isSupported, int duration) throws RemoteException;

    /**
     * The JSON travels as one opaque String. Malformed text is passed to the implementation
     * exactly as sent.
     */
    void onSetCurrentStates(String json) throws RemoteException;

    void onSetDisplayRotation(int rotation) throws RemoteException;

    void onSetFlashState(String flashState) throws RemoteException;

    void onSetLensState(String json) throws RemoteException;

    void onSetOrientationState(int orientation) throws RemoteException;

    void onSetPreviewState(int width, int height) throws RemoteException;

    void onSetSpecificStates(String json) throws RemoteException;

    void onSetSupported(boolean isSupported) throws RemoteException;

    void onSetTimerState(String json) throws RemoteException;

    void onSetZoomLevel(double zoomLevel) throws RemoteException;

    /**
     * The three doubles are written and read in the order min, max, step. Swapping arguments at a
     * call site is not caught here, because all three have the same type.
     */
    void onSetZoomRange(double zoomMin, double zoomMax, double zoomStep) throws RemoteException;

    void onStartCapture() throws RemoteException;

    void onStartQuickTakeRecording() throws RemoteException;

    void onStartRecording() throws RemoteException;

    void onStopCapture() throws RemoteException;

    void onStopRecording(String path) throws RemoteException;

    void onTimerStart() throws RemoteException;

    /**
     * thumbnail may be null. On the wire it becomes a presence int (0 for null, 1 otherwise),
     * followed by the bitmap's parcel form only when present.
     */
    void onUpdateThumbnail(Bitmap thumbnail) throws RemoteException;

    /**
     * rotateAngle is written after the bitmap. The receiver must finish reading the presence flag
     * and the bitmap before it reads the angle.
     */
    void onUpdateThumbnail2(Bitmap thumbnail, int rotateAngle) throws RemoteException;

    /**
     * The callback is sent as a binder object, not as plain data, so the receiving process can
     * call back into it later. The boolean result comes back as an int.
     */
    boolean registerCallback(ICameraControlAidlCallback cb) throws RemoteException;

    boolean unregisterCallback(ICameraControlAidlCallback cb) throws RemoteException;

    /**
     * Receiving end. A subclass supplies the method bodies and is published as a Binder, and
     * Binder calls onTransact once for each incoming call.
     */
    public static abstract class Stub extends Binder implements ICameraControlAidl {

        /**
         * This is the interface token. Proxy writes it first into every request and
         * enforceInterface checks it on arrival, so both ends must use exactly this text or every
         * call fails with SecurityException.
         */
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidl";

        /**
         * Wire codes, one for each method. Proxy and onTransact must agree on them, so renumbering
         * breaks any peer built against the old table. They run 1 to 38 with no gap or duplicate,
         * inside Binder's range for user calls (FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION).
         * The numbering follows neither the declaration order nor alphabetical order, so look
         * codes up by name.
         */
        static final int TRANSACTION_onCameraStarted = 1;
        static final int TRANSACTION_onCameraTerminated = 2;
        static final int TRANSACTION_onPictureTaken = 3;
        static final int TRANSACTION_onStartRecording = 4;
        static final int TRANSACTION_onPauseRecording = 5;
        static final int TRANSACTION_onResumeRecording = 6;
        static final int TRANSACTION_onStopRecording = 7;
        static final int TRANSACTION_onSetCurrentStates = 8;
        static final int TRANSACTION_onSetCameraState = 9;
        static final int TRANSACTION_onSetPreviewState = 10;
        static final int TRANSACTION_onSetLensState = 11;
        static final int TRANSACTION_onSetFlashState = 12;
        static final int TRANSACTION_onSetTimerState = 13;
        static final int TRANSACTION_onTimerStart = 14;
        static final int TRANSACTION_onCancelTimer = 15;
        static final int TRANSACTION_onSetOrientationState = 16;
        static final int TRANSACTION_onSetZoomLevel = 17;
        static final int TRANSACTION_onSetZoomRange = 18;
        static final int TRANSACTION_onBurstModeStart = 19;
        static final int TRANSACTION_onBurstModeStop = 20;
        static final int TRANSACTION_onPictureTakenCount = 21;
        static final int TRANSACTION_onUpdateThumbnail = 22;
        static final int TRANSACTION_onPresentationInitialized = 23;
        static final int TRANSACTION_onError = 24;
        static final int TRANSACTION_registerCallback = 25;
        static final int TRANSACTION_unregisterCallback = 26;
        static final int TRANSACTION_isSupportWatchApi = 27;
        static final int TRANSACTION_onStartCapture = 28;
        static final int TRANSACTION_onSetSpecificStates = 29;
        static final int TRANSACTION_onCancelCapture = 30;
        static final int TRANSACTION_onStopCapture = 31;
        static final int TRANSACTION_onUpdateThumbnail2 = 32;
        static final int TRANSACTION_onCompleteQuickTakeRecording = 33;
        static final int TRANSACTION_onStartQuickTakeRecording = 34;
        static final int TRANSACTION_getVersion = 35;
        static final int TRANSACTION_onSetSupported = 36;
        static final int TRANSACTION_onSetDisplayRotation = 37;
        static final int TRANSACTION_onQuickTakeRecordingLocked = 38;

        /**
         * attachInterface registers this object under DESCRIPTOR so that queryLocalInterface in
         * asInterface can find it. Without this call, even callers in the same process would go
         * through Proxy and pay for parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process and registered under DESCRIPTOR
         * is returned as the object itself, and calls then run directly on the caller's thread
         * with no Parcel involved. Any other binder is wrapped in a Proxy, and each call becomes a
         * transact.
         */
        public static ICameraControlAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test rejects an object registered under the same descriptor but of
            // another type. It would also reject null by itself, so the null test only makes that
            // case explicit.
            if (iin != null && iin instanceof ICameraControlAidl) {
                return (ICameraControlAidl) iin;
            }
            // A new Proxy is built on every call for a remote binder. Two results for the same
            // binder are therefore different objects that share the same mRemote.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder. This is the object that gets written when a Stub is
            // passed to another process.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION is Binder's own descriptor query. It carries no interface
            // token, so it is answered before any enforceInterface by writing DESCRIPTOR back.
            if (code != INTERFACE_TRANSACTION) {
                // The four calls that return a value are tested first. Each writes the header and
                // then the value, which is the order in which Proxy reads them.
                if (code == TRANSACTION_registerCallback) {
                    // enforceInterface throws SecurityException when the request does not start
                    // with DESCRIPTOR. It runs before any argument is read, so a foreign request
                    // never reaches registerCallback.
                    data.enforceInterface(descriptor);
                    // The incoming strong binder is converted by
                    // ICameraControlAidlCallback.Stub.asInterface before registerCallback sees it.
                    // The implementation therefore receives a callback interface, not a raw
                    // IBinder.
                    boolean _result = registerCallback(ICameraControlAidlCallback.Stub.asInterface(data.readStrongBinder()));
                    // This line is reached only if the implementation returned normally. If it
                    // threw, Binder's own transaction handling writes the exception into the reply
                    // instead, and Proxy's readException rethrows it.
                    reply.writeNoException();
                    // The boolean is encoded as 1 or 0. Proxy treats any non-zero int as true, so
                    // this encoding round-trips exactly.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                } else if (code == TRANSACTION_unregisterCallback) {
                    data.enforceInterface(descriptor);
                    boolean _result2 = unregisterCallback(ICameraControlAidlCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                } else if (code == TRANSACTION_isSupportWatchApi) {
                    data.enforceInterface(descriptor);
                    // The int read here is the version argument that Proxy.isSupportWatchApi wrote
                    // right after the token.
                    boolean _result3 = isSupportWatchApi(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                } else if (code == TRANSACTION_getVersion) {
                    data.enforceInterface(descriptor);
                    int _result4 = getVersion();
                    reply.writeNoException();
                    // The int from getVersion is written unchanged. Whatever value the
                    // implementation returns, including 0 or a negative number, reaches the caller
                    // exactly.
                    reply.writeInt(_result4);
                    return true;
                } else {
                    // All the remaining codes are void calls, so their reply holds only the
                    // exception header and no value.
                    switch (code) {
                        case TRANSACTION_onCameraStarted:
                            data.enforceInterface(descriptor);
                            onCameraStarted(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onCameraTerminated:
                            data.enforceInterface(descriptor);
                            onCameraTerminated();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onPictureTaken:
                            data.enforceInterface(descriptor);
                            onPictureTaken(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onStartRecording:
                            data.enforceInterface(descriptor);
                            onStartRecording();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onPauseRecording:
                            data.enforceInterface(descriptor);
                            onPauseRecording();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onResumeRecording:
                            data.enforceInterface(descriptor);
                            onResumeRecording();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onStopRecording:
                            data.enforceInterface(descriptor);
                            onStopRecording(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetCurrentStates:
                            data.enforceInterface(descriptor);
                            onSetCurrentStates(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetCameraState:
                            data.enforceInterface(descriptor);
                            // Java evaluates arguments left to right, so readString, then the
                            // first readInt, then the second readInt yield modeName, isSupported
                            // and duration. That matches the write order in
                            // Proxy.onSetCameraState.
                            onSetCameraState(data.readString(), data.readInt(), data.readInt());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetPreviewState:
                            data.enforceInterface(descriptor);
                            // Left-to-right evaluation reads width first and then height.
                            // Proxy.onSetPreviewState writes them in that order, so for example
                            // 1920 then 1080 arrives as width 1920 and height 1080.
                            onSetPreviewState(data.readInt(), data.readInt());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetLensState:
                            data.enforceInterface(descriptor);
                            onSetLensState(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetFlashState:
                            data.enforceInterface(descriptor);
                            onSetFlashState(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetTimerState:
                            data.enforceInterface(descriptor);
                            onSetTimerState(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onTimerStart:
                            data.enforceInterface(descriptor);
                            onTimerStart();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onCancelTimer:
                            data.enforceInterface(descriptor);
                            onCancelTimer();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetOrientationState:
                            data.enforceInterface(descriptor);
                            onSetOrientationState(data.readInt());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetZoomLevel:
                            data.enforceInterface(descriptor);
                            onSetZoomLevel(data.readDouble());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetZoomRange:
                            data.enforceInterface(descriptor);
                            // Three readDouble calls, evaluated left to right, give min, max and
                            // step. For example, Proxy writes 1.0, 10.0, 0.1 and the
                            // implementation receives those same three values in the same slots.
                            onSetZoomRange(data.readDouble(), data.readDouble(), data.readDouble());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onBurstModeStart:
                            data.enforceInterface(descriptor);
                            onBurstModeStart();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onBurstModeStop:
                            data.enforceInterface(descriptor);
                            onBurstModeStop(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onPictureTakenCount:
                            data.enforceInterface(descriptor);
                            onPictureTakenCount(data.readInt());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onUpdateThumbnail:
                            data.enforceInterface(descriptor);
                            // This reads the presence flag. 0 means the sender passed null; any
                            // other value means a Bitmap follows, which Bitmap.CREATOR rebuilds
                            // from the same Parcel.
                            onUpdateThumbnail(data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onPresentationInitialized:
                            data.enforceInterface(descriptor);
                            onPresentationInitialized();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onError:
                            data.enforceInterface(descriptor);
                            onError(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onStartCapture:
                            data.enforceInterface(descriptor);
                            onStartCapture();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetSpecificStates:
                            data.enforceInterface(descriptor);
                            onSetSpecificStates(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onCancelCapture:
                            data.enforceInterface(descriptor);
                            onCancelCapture();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onStopCapture:
                            data.enforceInterface(descriptor);
                            onStopCapture();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onUpdateThumbnail2:
                            data.enforceInterface(descriptor);
                            // The presence flag and the bitmap are read before rotateAngle because
                            // of left-to-right evaluation. For example, Proxy writes 0 then 90 for
                            // a null thumbnail, and the receiver gets null and 90.
                            onUpdateThumbnail2(data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null, data.readInt());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onCompleteQuickTakeRecording:
                            data.enforceInterface(descriptor);
                            onCompleteQuickTakeRecording();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onStartQuickTakeRecording:
                            data.enforceInterface(descriptor);
                            onStartQuickTakeRecording();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetSupported:
                            data.enforceInterface(descriptor);
                            // Any non-zero int becomes true. Proxy only ever writes 1 or 0.
                            onSetSupported(data.readInt() != 0);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onSetDisplayRotation:
                            data.enforceInterface(descriptor);
                            onSetDisplayRotation(data.readInt());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onQuickTakeRecordingLocked:
                            data.enforceInterface(descriptor);
                            onQuickTakeRecordingLocked();
                            reply.writeNoException();
                            return true;
                        default:
                            // Unknown codes go to Binder.onTransact, which handles Binder's own
                            // system codes and returns false for the rest. The caller then sees
                            // transact return false, which is the one case where Proxy tries the
                            // default implementation.
                            return super.onTransact(code, data, reply, flags);
                    }
                }
            } else {
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * Sending end. It wraps a binder that is not a local ICameraControlAidl and turns each
         * method call into a blocking transact, with its own request and reply Parcels.
         */
        private static class Proxy implements ICameraControlAidl {
            /**
             * This is the process-wide fallback. It is written only through Stub.setDefaultImpl,
             * read through Stub.getDefaultImpl, and used only when the peer returns false for a
             * code.
             */
            public static ICameraControlAidl sDefaultImpl;
            /**
             * The peer's binder. Every call goes through it, and asBinder returns it unchanged, so
             * re-passing a Proxy sends the original remote binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same token that each request writes first. It names the interface
             * without a round trip.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onCameraStarted(String cameraMode) throws RemoteException {
                // Parcel.obtain takes Parcels from a shared pool. The finally block returns both,
                // so neither may be used after this method ends.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(cameraMode);
                    // Trace of the condition. If the peer handles code 1, transact is true and the
                    // reply is read. If the peer does not and no default is set, the reply is
                    // still read. Only a false transact with a default set goes to the fallback.
                    if (mRemote.transact(Stub.TRANSACTION_onCameraStarted, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // This early return and the if/else form used by the other void methods
                        // behave the same way.
                        return;
                    }
                    Stub.getDefaultImpl().onCameraStarted(cameraMode);
                } finally {
                    // recycle runs on every exit path, including a RemoteException thrown by
                    // transact or by readException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCameraTerminated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The request carries only the interface token. It is still required, because
                    // the stub's case for this code calls enforceInterface before doing anything
                    // else.
                    if (mRemote.transact(Stub.TRANSACTION_onCameraTerminated, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCameraTerminated();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPictureTaken(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(path);
                    // This is code 3, and its only payload is path. On the fallback path the
                    // default implementation receives the same String reference the caller passed,
                    // since it runs in this process.
                    if (mRemote.transact(Stub.TRANSACTION_onPictureTaken, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPictureTaken(path);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStartRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onStartRecording, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onStartRecording();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPauseRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onPauseRecording, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPauseRecording();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResumeRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onResumeRecording, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onResumeRecording();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStopRecording(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(path);
                    // The peer reads path with readString under code 7. A null path is written and
                    // read back as null, not as an empty string.
                    if (mRemote.transact(Stub.TRANSACTION_onStopRecording, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onStopRecording(path);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetCurrentStates(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(json);
                    // The JSON text is not checked on this side either. Whatever String the caller
                    // passes, malformed or empty, is what the receiver's onSetCurrentStates gets.
                    if (mRemote.transact(Stub.TRANSACTION_onSetCurrentStates, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetCurrentStates(json);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetCameraState(String modeName, int isSupported, int duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The write order is modeName, isSupported, duration. The stub's left-to-right
                    // reads depend on this exact sequence, so reordering these three lines would
                    // shift every value into the wrong parameter.
                    _data.writeString(modeName);
                    _data.writeInt(isSupported);
                    _data.writeInt(duration);
                    if (mRemote.transact(Stub.TRANSACTION_onSetCameraState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetCameraState(modeName, isSupported, duration);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetPreviewState(int width, int height) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // width is written before height, matching the two readInt calls in the stub.
                    // Both are raw ints with no range check.
                    _data.writeInt(width);
                    _data.writeInt(height);
                    if (mRemote.transact(Stub.TRANSACTION_onSetPreviewState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetPreviewState(width, height);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetLensState(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(json);
                    // This uses code 11 but the same one-String layout as onSetCurrentStates (8),
                    // onSetTimerState (13) and onSetSpecificStates (29). Only the code tells the
                    // receiver which method to run.
                    if (mRemote.transact(Stub.TRANSACTION_onSetLensState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetLensState(json);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetFlashState(String flashState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(flashState);
                    if (mRemote.transact(Stub.TRANSACTION_onSetFlashState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetFlashState(flashState);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetTimerState(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(json);
                    if (mRemote.transact(Stub.TRANSACTION_onSetTimerState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetTimerState(json);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTimerStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onTimerStart, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onTimerStart();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCancelTimer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onCancelTimer, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCancelTimer();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetOrientationState(int orientation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // orientation is sent as a raw int with no range check, so any value,
                    // including a negative one, reaches the receiver unchanged.
                    _data.writeInt(orientation);
                    if (mRemote.transact(Stub.TRANSACTION_onSetOrientationState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetOrientationState(orientation);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetZoomLevel(double zoomLevel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeDouble keeps all 64 bits, so the receiver sees exactly the double that
                    // was sent. For example, 2.5 arrives as 2.5.
                    _data.writeDouble(zoomLevel);
                    if (mRemote.transact(Stub.TRANSACTION_onSetZoomLevel, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetZoomLevel(zoomLevel);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetZoomRange(double zoomMin, double zoomMax, double zoomStep) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // These three writes fix the order min, max, step that the stub's three
                    // readDouble calls rely on.
                    _data.writeDouble(zoomMin);
                    _data.writeDouble(zoomMax);
                    _data.writeDouble(zoomStep);
                    if (mRemote.transact(Stub.TRANSACTION_onSetZoomRange, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetZoomRange(zoomMin, zoomMax, zoomStep);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBurstModeStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onBurstModeStart, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onBurstModeStart();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBurstModeStop(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(path);
                    if (mRemote.transact(Stub.TRANSACTION_onBurstModeStop, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onBurstModeStop(path);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPictureTakenCount(int pictureCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(pictureCount);
                    if (mRemote.transact(Stub.TRANSACTION_onPictureTakenCount, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPictureTakenCount(pictureCount);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateThumbnail(Bitmap thumbnail) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Presence-flag encoding. null becomes a single 0; a bitmap becomes 1 followed
                    // by writeToParcel with flags 0. The stub's check against 0 relies on this.
                    if (thumbnail != null) {
                        _data.writeInt(1);
                        thumbnail.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (mRemote.transact(Stub.TRANSACTION_onUpdateThumbnail, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onUpdateThumbnail(thumbnail);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPresentationInitialized() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onPresentationInitialized, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPresentationInitialized();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String errorType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(errorType);
                    // errorType can be any String, for example one of the ERROR_MSG constants
                    // above. The transport does not restrict it to those values.
                    if (mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onError(errorType);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerCallback(ICameraControlAidlCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The callback is written as its binder so the peer can call into it. A null
                    // cb becomes a null binder here rather than failing on the sending side.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (!mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().registerCallback(cb);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterCallback(ICameraControlAidlCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (!mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().unregisterCallback(cb);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSupportWatchApi(int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // version is the only argument. For example, isSupportWatchApi(5) sends the
                    // token and then 5, and the result is true only if the stub writes back a
                    // non-zero int.
                    _data.writeInt(version);
                    if (!mRemote.transact(Stub.TRANSACTION_isSupportWatchApi, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isSupportWatchApi(version);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStartCapture() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onStartCapture, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onStartCapture();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetSpecificStates(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(json);
                    if (mRemote.transact(Stub.TRANSACTION_onSetSpecificStates, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetSpecificStates(json);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCancelCapture() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onCancelCapture, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCancelCapture();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStopCapture() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onStopCapture, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onStopCapture();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateThumbnail2(Bitmap thumbnail, int rotateAngle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The order is presence flag, then the bitmap if present, then rotateAngle.
                    // For example, a null thumbnail with angle 90 writes 0 and then 90.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (thumbnail != null) {
                        _data.writeInt(1);
                        thumbnail.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(rotateAngle);
                    if (mRemote.transact(Stub.TRANSACTION_onUpdateThumbnail2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onUpdateThumbnail2(thumbnail, rotateAngle);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCompleteQuickTakeRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onCompleteQuickTakeRecording, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onCompleteQuickTakeRecording();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStartQuickTakeRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_onStartQuickTakeRecording, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onStartQuickTakeRecording();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getVersion();
                    }
                    // readException has to come first because the reply starts with the exception
                    // header. Reading the int first would return that header instead of the
                    // version.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetSupported(boolean isSupported) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // true is sent as 1 and false as 0. The stub turns any non-zero value back
                    // into true.
                    _data.writeInt(isSupported ? 1 : 0);
                    if (mRemote.transact(Stub.TRANSACTION_onSetSupported, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetSupported(isSupported);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetDisplayRotation(int rotation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // rotation is sent as a raw int under code 37. Nothing here limits it to
                    // particular values.
                    _data.writeInt(rotation);
                    if (mRemote.transact(Stub.TRANSACTION_onSetDisplayRotation, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onSetDisplayRotation(rotation);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onQuickTakeRecordingLocked() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // This uses code 38, the highest in the table. The request carries only the
                    // token, and the reply carries only the exception header.
                    if (mRemote.transact(Stub.TRANSACTION_onQuickTakeRecordingLocked, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onQuickTakeRecordingLocked();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * One-shot setter. The first non-null impl is kept for the life of the process, and any
         * later call throws IllegalStateException, even one passing null or the same object. A
         * null passed before anything is set returns false and leaves the slot empty, so a later
         * call can still fill it.
         */
        public static boolean setDefaultImpl(ICameraControlAidl impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns null until setDefaultImpl succeeds. Proxy calls this on every request rather
         * than caching it, so a fallback set later applies to Proxies that already exist.
         */
        public static ICameraControlAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation. Its void methods do nothing, getVersion returns 0, the boolean methods
     * return false and asBinder returns null. It can serve as the fallback given to
     * setDefaultImpl, or as a base that overrides only some methods. As a nested class of an
     * interface it is implicitly public and static.
     */
    class Default implements ICameraControlAidl {
        @Override
        public IBinder asBinder() {
            // With no binder, a Default instance cannot itself be written into a Parcel and handed
            // to another process. It only works inside this process.
            return null;
        }

        @Override
        public int getVersion() throws RemoteException {
            // A fallback getVersion answers 0. Callers cannot tell this apart from a peer that
            // actually reports 0.
            return 0;
        }

        @Override
        public boolean isSupportWatchApi(int version) throws RemoteException {
            // A fallback always reports the version as unsupported, whatever int is passed.
            return false;
        }

        @Override
        public void onBurstModeStart() throws RemoteException {
        }

        @Override
        public void onBurstModeStop(String path) throws RemoteException {
        }

        @Override
        public void onCameraStarted(String cameraMode) throws RemoteException {
        }

        @Override
        public void onCameraTerminated() throws RemoteException {
        }

        @Override
        public void onCancelCapture() throws RemoteException {
        }

        @Override
        public void onCancelTimer() throws RemoteException {
        }

        @Override
        public void onCompleteQuickTakeRecording() throws RemoteException {
        }

        @Override
        public void onError(String errorType) throws RemoteException {
        }

        @Override
        public void onPauseRecording() throws RemoteException {
        }

        @Override
        public void onPictureTaken(String path) throws RemoteException {
        }

        @Override
        public void onPictureTakenCount(int pictureCount) throws RemoteException {
        }

        @Override
        public void onPresentationInitialized() throws RemoteException {
        }

        @Override
        public void onQuickTakeRecordingLocked() throws RemoteException {
        }

        @Override
        public void onResumeRecording() throws RemoteException {
        }

        @Override
        public void onSetCameraState(String modeName, int isSupported, int duration) throws RemoteException {
        }

        @Override
        public void onSetCurrentStates(String json) throws RemoteException {
        }

        @Override
        public void onSetDisplayRotation(int rotation) throws RemoteException {
        }

        @Override
        public void onSetFlashState(String flashState) throws RemoteException {
        }

        @Override
        public void onSetLensState(String json) throws RemoteException {
        }

        @Override
        public void onSetOrientationState(int orientation) throws RemoteException {
        }

        @Override
        public void onSetPreviewState(int width, int height) throws RemoteException {
        }

        @Override
        public void onSetSpecificStates(String json) throws RemoteException {
        }

        @Override
        public void onSetSupported(boolean isSupported) throws RemoteException {
        }

        @Override
        public void onSetTimerState(String json) throws RemoteException {
        }

        @Override
        public void onSetZoomLevel(double zoomLevel) throws RemoteException {
        }

        @Override
        public void onSetZoomRange(double zoomMin, double zoomMax, double zoomStep) throws RemoteException {
        }

        @Override
        public void onStartCapture() throws RemoteException {
        }

        @Override
        public void onStartQuickTakeRecording() throws RemoteException {
        }

        @Override
        public void onStartRecording() throws RemoteException {
        }

        @Override
        public void onStopCapture() throws RemoteException {
        }

        @Override
        public void onStopRecording(String path) throws RemoteException {
        }

        @Override
        public void onTimerStart() throws RemoteException {
        }

        @Override
        public void onUpdateThumbnail(Bitmap thumbnail) throws RemoteException {
        }

        @Override
        public void onUpdateThumbnail2(Bitmap thumbnail, int rotateAngle) throws RemoteException {
        }

        @Override
        public boolean registerCallback(ICameraControlAidlCallback cb) throws RemoteException {
            // Registration through the fallback reports false and keeps no reference to cb, so no
            // callbacks will ever arrive through it.
            return false;
        }

        @Override
        public boolean unregisterCallback(ICameraControlAidlCallback cb) throws RemoteException {
            // Unregistering through the fallback always reports false, even for a callback that
            // was passed to registerCallback earlier.
            return false;
        }
    }
}
