/*
 * Checks the state the application's onCreate leaves behind: the static instance, plugins
 * pre-initialised, the skip-device-testing preference set, and the screen width and height taken
 * from the display metrics.
 */
package com.velmeren.plus.application;

import com.zalnotra.plusfunction.TKPluginsManager;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreateSetsUpTheApp() {
        // Robolectric builds the application from the manifest and runs onCreate before the test,
        // so the test only reads the results.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertTrue(TKPluginsManager.getInstance().isPreInit());
        // With false as the default, this passes only if onCreate actually wrote true.
        assertTrue(SharePreferenceUtil.getBoolean(app, FunctionSetManage.IS_SKIP_DEVICE_TESTING, false));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, ScreenScale.getScreenWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, ScreenScale.getScreenHeight());
    }
}
