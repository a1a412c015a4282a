/*
 * Application of the sound meter, which tells the promotion library the store from the build
 * flavour; any other flavour reports 1.
 */
package cn.fenvaro.tools.soundmeter.app;

import cn.fenvaro.tools.soundmeter.BuildConfig;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class SoundMeterApplication extends AbstractApplication {

    @Override
    public int store() {
        // The googleplay flavour is store 0.
        return "googleplay".equals(BuildConfig.FLAVOR) ? 0 : 1;
    }
}
