/*
 * Process-wide holder for the plugin context, the share and statistics plugin type codes, and two
 * flags that record whether preInit and init have been called. The setters return the same
 * instance, so calls can be chained. Nothing in this class enforces that preInit comes before
 * init, and no method clears either flag.
 */
package com.zalnotra.plusfunction;

import android.content.Context;

/**
 * 插件管理：记录上下文、分享与统计插件的类型，以及是否已预初始化、初始化
 */
public class TKPluginsManager {

    private volatile static TKPluginsManager mInstance = null;

    /**
     * Kept exactly as passed in; unlike AnimationUtil, it is not reduced to the application
     * context.
     */
    private Context context;
    private int pluginShareType;
    private int pluginStatisticsType;
    private boolean isPreInit;
    private boolean isInit;

    public static TKPluginsManager getInstance() {
        if (mInstance == null) {
            synchronized (TKPluginsManager.class) {
                if (mInstance == null) {
                    mInstance = new TKPluginsManager();
                }
            }
        }
        return mInstance;
    }

    public TKPluginsManager setContext(Context context) {
        this.context = context;
        return this;
    }

    public TKPluginsManager setPluginShareType(int pluginShareType) {
        this.pluginShareType = pluginShareType;
        return this;
    }

    public TKPluginsManager setPluginStatisticsType(int pluginStatisticsType) {
        this.pluginStatisticsType = pluginStatisticsType;
        return this;
    }

    /**
     * 同意隐私协议之前的预初始化
     */
    public void preInit() {
        isPreInit = true;
    }

    /**
     * 同意隐私协议之后的初始化
     */
    public void init() {
        isInit = true;
    }

    public Context getContext() {
        return context;
    }

    public boolean isPreInit() {
        return isPreInit;
    }

    public boolean isInit() {
        return isInit;
    }
}
