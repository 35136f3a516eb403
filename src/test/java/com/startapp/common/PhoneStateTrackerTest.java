/*
 * Checks that the tracker reports a default state before any signal reading, updates it from a
 * reading pushed through the Robolectric telephony shadow, and ignores readings after
 * stopListening.
 */
package com.startapp.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateTrackerTest {
    /**
     * Wraps one GSM cell strength with the given RSSI in dBm, so each test reading carries a
     * single value.
     */
    private static SignalStrength reading(int rssi) {
        return SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(java.util.List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build()))
                .build();
    }

    @Test
    public void tracksSignalUntilStopped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));
        PhoneStateTracker.init(context);
        // Polls every 10 ms until the tracker has registered a listener with the shadow; otherwise
        // the reading pushed below might arrive unheard.
        while (telephony.getListener() == null) {
            Thread.sleep(10);
        }
        PhoneStateTracker tracker = PhoneStateTracker.getInstance();
        assertEquals("e106", tracker.getState());
        telephony.setSignalStrength(reading(-60));
        assertEquals("4", tracker.getState());
        // After this call, the stronger reading above should remain the reported state.
        tracker.stopListening(context);
        telephony.setSignalStrength(reading(-105));
        // Still "4" after the -105 reading, showing that later readings no longer reach the
        // tracker.
        assertEquals("4", tracker.getState());
    }
}
