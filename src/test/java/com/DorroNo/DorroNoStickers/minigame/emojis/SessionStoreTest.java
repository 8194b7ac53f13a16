/*
 * Round-trips one value of each supported type through SessionStore and checks that clear removes
 * all of them.
 */
package com.DorroNo.DorroNoStickers.minigame.emojis;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Missing keys are expected to yield -1, -1L, an empty string and false, so the same check
     * serves before any save and after clear.
     */
    private void assertAbsent() {
        assertEquals(-1, SessionStore.restoreInt(context, "int"));
        assertEquals(-1L, SessionStore.restoreLong(context, "long"));
        assertEquals("", SessionStore.restoreString(context, "string"));
        assertFalse(SessionStore.restoreBoolean(context, "boolean"));
    }

    @Test
    public void savesRestoresAndClearsEachType() {
        assertAbsent();
        // Each save is expected to report success by returning true.
        assertTrue(SessionStore.save(context, "int", 7));
        // 1L << 40 lies beyond int range, so this value would not survive being kept in 32 bits.
        assertTrue(SessionStore.save(context, "long", 1L << 40));
        assertTrue(SessionStore.save(context, "string", "Dale"));
        assertTrue(SessionStore.save(context, "boolean", true));

        assertEquals(7, SessionStore.restoreInt(context, "int"));
        assertEquals(1L << 40, SessionStore.restoreLong(context, "long"));
        assertEquals("Dale", SessionStore.restoreString(context, "string"));
        assertTrue(SessionStore.restoreBoolean(context, "boolean"));

        SessionStore.clear(context);
        assertAbsent();
    }
}
