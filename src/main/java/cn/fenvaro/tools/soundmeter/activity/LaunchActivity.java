/*
 * Launch screen set up through the hooks of AbstractLaunchActivity. It sets the inherited ad
 * interval to 4 and asks for storage read, storage write and camera permissions. It names
 * MainActivity as the next screen and returns true for entering without ads.
 */
package cn.fenvaro.tools.soundmeter.activity;

import android.Manifest;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class LaunchActivity extends AbstractLaunchActivity {

    private String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void initParams() {
        mAdShowInterval = 4;
    }

    @Override
    protected String[] getPermissions() {
        return PERMISSIONS_CAMERA_AND_STORAGE;
    }

    @Override
    protected Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    protected boolean isEnterWithoutAds() {
        return true;
    }
}
