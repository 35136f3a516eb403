/*
 * Keeps the latest cellular signal level as a string in one process-wide instance. init creates
 * that instance once and starts a thread with its own looper, which registers a telephony listener
 * that writes each new level into state. getState returns that value: a preset code until the
 * first callback arrives, or a second code if registration throws. stopListening unregisters the
 * same listener object with the LISTEN_NONE flag.
 */
package com.startapp.common;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public final class PhoneStateTracker {
    private static volatile PhoneStateTracker instance = null;
    private volatile PhoneStateListener listener = null;
    /**
     * Returned by getState until the first signal callback replaces it.
     */
    volatile String state = "e106";

    private void startListening(Context context) {
        this.listener = new PhoneStateListener() {
            @Override
            public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // The coarse bar level is stored as its decimal text.
                state = String.valueOf(signalStrength.getLevel());
            }
        };
        listen(context, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public final void stopListening(Context context) {
        listen(context, PhoneStateListener.LISTEN_NONE);
    }

    private void listen(Context context, int flags) {
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.listener, flags);
    }

    public static synchronized void init(final Context context) {
        // Because init is synchronized, repeated calls create only one instance and one thread.
        if (instance == null) {
            instance = new PhoneStateTracker();
            Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    // The listener needs a looper on the thread that registers it
                    Looper.prepare();
                    try {
                        PhoneStateTracker.getInstance().startListening(context);
                    } catch (Throwable e) {
                        // A registration failure gets its own code, separate from the initial
                        // default.
                        PhoneStateTracker.getInstance().state = "e107";
                    }
                    // This loop has no quit call, so the thread stays alive to deliver signal
                    // callbacks.
                    Looper.loop();
                }
            };
            new Thread(runnable).start();
        }
    }

    /**
     * Returns null until init has run.
     */
    public static PhoneStateTracker getInstance() {
        return instance;
    }

    public final String getState() {
        return this.state;
    }
}
