/*
 * At process start, installs a ViewPump interceptor that makes Calligraphy use yasashisa.ttf as
 * the default font. The fontPath attribute can set a different font on a single view. A
 * RuntimeException during setup is logged instead of being thrown.
 */
package com.calrerex.deracareapp;

import android.app.Application;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class MainFont extends Application {

    @Override
    public void onCreate() {

        try {
            super.onCreate();
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new CalligraphyConfig.Builder()
                                    .setDefaultFontPath("yasashisa.ttf")
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()))
                    .build());

        } catch(RuntimeException e) {
            LogUtil.e("MainFont.onCreate()", "---" + e);
        }
    }
}
