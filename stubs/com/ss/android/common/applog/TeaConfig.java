// Stand-in for Toutiao's TeaConfig (the analytics service is not here): the settings TeaConfigBuilder made.
package com.ss.android.common.applog;

public class TeaConfig {
    final String settings;

    TeaConfig(String settings) {
        this.settings = settings;
    }
}
