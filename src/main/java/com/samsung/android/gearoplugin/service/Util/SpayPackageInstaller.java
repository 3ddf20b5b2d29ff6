/*
 * Installs one APK file through the platform PackageInstaller session API. installApk runs three
 * steps in order: createSession opens a full-install session and registers a callback for it,
 * writeSession streams the file into that session, and commitSession hands the session to the
 * system. Failures found along the way, and the final outcome from the session callback, all go
 * through notifyResult. notifyResult posts to the main looper, calls each registered listener with
 * a success flag and one of the RESULT_ codes, then empties the listener list.
 */
package com.samsung.android.gearoplugin.service.Util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.gearoplugin.service.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpayPackageInstaller {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FILE_NOT_FOUND = 1;
    public static final int RESULT_INSTALL_FAILED = 2;
    public static final int RESULT_UNKNOWN_ERROR = 3;
    private static final String TAG = "SpayPackageInstaller";
    private PackageInstaller packageInstaller;
    /**
     * The session callback and notifyResult share this main-looper handler, so every session event
     * and listener call runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Listeners may be added from any thread while notifyResult iterates on the main thread;
     * iteration still locks the list itself.
     */
    private List<Listener> listeners = Collections.synchronizedList(new ArrayList<Listener>());
    Context context;
    File apkFile;

    public interface Listener {
        void onResult(boolean success, int resultCode);
    }

    public SpayPackageInstaller(Context context, File apkFile) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }
        this.context = context;
        this.apkFile = apkFile;
        this.packageInstaller = context.getPackageManager().getPackageInstaller();
    }

    public void installApk() {
        Log.d(TAG, "installApk() called ----->");
        // -1 is this class's marker for a session that could not be created; then nothing is
        // written or committed and listeners get RESULT_UNKNOWN_ERROR.
        int sessionId = createSession();
        if (sessionId == -1) {
            notifyResult(false, RESULT_UNKNOWN_ERROR);
            return;
        }
        writeSession(sessionId);
        commitSession(sessionId);
    }

    private int createSession() {
        Log.d(TAG, "called");
        // Full install restricted to internal storage; any Throwable from createSession, Error
        // included, ends in -1 instead of escaping installApk.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setInstallLocation(PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        int sessionId;
        try {
            sessionId = packageInstaller.createSession(params);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } catch (Error e) {
            e.printStackTrace();
            return -1;
        }

        if (sessionId == -1) {
            return -1;
        }
        // The callback below can hear about other sessions, so it compares against this id.
        final int createdSessionId = sessionId;
        PackageInstaller.SessionCallback sessionCallback = new PackageInstaller.SessionCallback() {
            @Override
            public void onCreated(int sessionId) {
                Log.i(TAG, sessionId + " onCreated");
            }

            @Override
            public void onBadgingChanged(int sessionId) {
                Log.i(TAG, sessionId + " onBadgingChanged");
            }

            @Override
            public void onActiveChanged(int sessionId, boolean active) {
                Log.i(TAG, sessionId + " onActiveChanged : " + active);
            }

            @Override
            public void onProgressChanged(int sessionId, float progress) {
                Log.i(TAG, sessionId + " onProgressChanged : " + progress);
            }

            @Override
            public void onFinished(int sessionId, boolean success) {
                Log.i(TAG, sessionId + " onFinished : " + success);
                // Events for other ids are dropped; for this id the callback unregisters itself
                // before reporting, so it reports at most once, mapping true to RESULT_SUCCESS and
                // false to RESULT_INSTALL_FAILED.
                if (sessionId != createdSessionId) {
                    return;
                }
                packageInstaller.unregisterSessionCallback(this);
                SpayPackageInstaller.this.notifyResult(
                        success,
                        success ? SpayPackageInstaller.RESULT_SUCCESS
                                : SpayPackageInstaller.RESULT_INSTALL_FAILED);
            }
        };
        packageInstaller.registerSessionCallback(sessionCallback, handler);
        return sessionId;
    }
    private int writeSession(int sessionId) {
        Log.d(TAG, "called - sessionId: " + sessionId);
        // openWrite receives -1 as an unknown length when apkFile is not a regular file; otherwise
        // the exact byte count is declared.
        long apkLength = -1;
        if (apkFile.isFile()) {
            apkLength = apkFile.length();
        }
        PackageInstaller.Session session = null;
        OutputStream out = null;
        InputStream in = null;
        boolean bSuccess = false;
        try {
            session = packageInstaller.openSession(sessionId);
            in = new FileInputStream(apkFile);
            out = session.openWrite("Name", 0, apkLength);

            byte[] buf = new byte[65536];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // fsync makes the written bytes durable in the session before the streams close and
            // the commit follows.
            session.fsync(out);
            bSuccess = true;
        } catch (IOException e) {
            bSuccess = false;
            e.printStackTrace();
        } catch (Exception e) {
            bSuccess = false;
            e.printStackTrace();
        } catch (Error e) {
            bSuccess = false;
            e.printStackTrace();
        } finally {
            // a failing close skips the remaining ones
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (session != null) {
                    session.close();
                }
            } catch (Exception | Error ignored) {
            }
            // Any failure while opening, reading or writing is reported as RESULT_FILE_NOT_FOUND;
            // the method returns 0 on every path.
            if (!bSuccess) {
                notifyResult(false, RESULT_FILE_NOT_FOUND);
            }
        }
        return 0;

    }
    private void commitSession(int sessionId) {
        Log.d(TAG, "called - sessionId: " + sessionId);
        PackageInstaller.Session session = null;
        try {
            boolean bSuccess = true;

            try {
                session = packageInstaller.openSession(sessionId);
            } catch (IOException e) {
                e.printStackTrace();
                bSuccess = false;
            } catch (Exception e) {
                e.printStackTrace();
                bSuccess = false;
            } catch (Error e) {
                e.printStackTrace();
                bSuccess = false;
            }

            // A failed open is reported as RESULT_UNKNOWN_ERROR; session is still null then, so
            // the commit below is skipped.
            if (!bSuccess) {
                notifyResult(false, RESULT_UNKNOWN_ERROR);
            }
            // commit needs an IntentSender, here one wrapping an empty immutable Intent; the
            // install outcome is read from the session callback's onFinished instead.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            if (session != null) {
                session.commit(pendingIntent.getIntentSender());
            }
        } finally {
            // Closing only releases this handle; a committed session goes on installing.
            if (session != null) {
                session.close();
            }
        }

    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Under the list's lock each current listener gets the result, then the list is cleared, so a
     * listener hears only the first result after it was added and must be added again for another
     * install.
     */
    private void notifyResult(final boolean bSuccess, final int resultCode) {
        Log.d(TAG, "success: " + bSuccess + " resultCode: " + resultCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (Listener listener : listeners) {
                        listener.onResult(bSuccess, resultCode);
                    }
                    listeners.clear();
                }
            }
        });
    }
}
