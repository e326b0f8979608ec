/*
 * Takes the Application that Robolectric created from the manifest and checks what its start sets
 * up: the singleton, the bug report URL, the debug flag, the default crash handler and the image
 * loader.
 */
package com.galnovio.wonderfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galnovio.wonderfie.util.StartupManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application starts the way Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class WFAppTest {

    @Test
    public void startsWithItsSettingsCrashReporterAndImageLoader() {
        WFApp app = (WFApp) RuntimeEnvironment.getApplication();

        assertSame(app, WFApp.getInstance());
        assertEquals("http://127.0.0.1:8787/bugreport", WFApp.getBugReportUrl());
        assertFalse(app.isDebug());
        // The handler's class name begins with StartupManager's name plus "$", so it must be a
        // class nested in StartupManager or an anonymous one inside it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith(StartupManager.class.getName() + "$"));
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
