/*
 * Checks, through the ConfigManager singleton, two values from the shipped ini and null for an
 * absent key or section.
 */
package com.galnovio.wonderfie.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's settings come from the shipped ini. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void readsTheShippedIniAndGivesNullForAMissingKey() {
        ConfigManager config = ConfigManager.getInstance();
        assertEquals("http://127.0.0.1:8787/", config.getValue("Domain", "gateway"));
        assertEquals("false", config.getValue("Debug", "debug"));
        // A missing key and a missing section both give null rather than an exception.
        assertNull(config.getValue("Domain", "noSuchKey"));
        assertNull(config.getValue("NoSuchSection", "gateway"));
    }
}
