package com.se.triad;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the tests read of the Metrica log, and the main looper's clock that they drive. */
public final class Reports {

    /** How many Metrica events begin with this text. */
    public static long count(String event) {
        return ShadowLog.getLogsForTag("YandexMetrica").stream().filter(l -> l.msg.startsWith("event " + event)).count();
    }

    public static boolean reported(String event) {
        return count(event) > 0;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
