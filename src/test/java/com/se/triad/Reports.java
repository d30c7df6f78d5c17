package com.se.triad;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests read of the Metrica log, the main looper's clock that they drive, and the time
 * stamps that TriadBase keeps.
 */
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

    /** A time as TriadBase stores it in its preferences. */
    public static String stamp(long millis) {
        return new SimpleDateFormat("MM:dd:HH:mm:ss").format(millis);
    }
}
