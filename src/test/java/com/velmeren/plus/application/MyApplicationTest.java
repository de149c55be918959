package com.velmeren.plus.application;

import android.content.Context;

import com.zalnotra.plusfunction.TKPluginsManager;
import com.zalnotra.tools.ScreenScale;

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
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertTrue(TKPluginsManager.getInstance().isPreInit());
        assertTrue(app.getSharedPreferences("tk_share_data", Context.MODE_PRIVATE).getBoolean("isSkipDeviceTesting", false));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, ScreenScale.getScreenWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, ScreenScale.getScreenHeight());
    }
}
