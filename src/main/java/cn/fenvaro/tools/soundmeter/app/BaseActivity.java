/*
 * Base class of the app's screens. It opens the default shared preferences in onCreate, so
 * subclasses can read settings only after calling super.onCreate. It also gives an empty click
 * handler that subclasses may override.
 */
package cn.fenvaro.tools.soundmeter.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the default shared preferences, where the settings live, and a click
 * listener for subclasses to extend.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onClick(View view) {
    }
}
