/*
 * Flutter host activity that adds ExoPlayerPlugin to its engine and sets an edge-to-edge window
 * layout before the activity is created.
 */
package com.velrerix.tv;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public final class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Adding the plugin here, in configureFlutterEngine, makes the exo_player channel
        // available on this activity's engine.
        flutterEngine.getPlugins().add(new ExoPlayerPlugin());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // From API level 30 (R) the decor is simply told not to fit system windows. Older levels
        // get a similar layout from system UI flags, OR-ed onto the current ones so that flags
        // already set are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
        } else {
            View decorView = window.getDecorView();
            // Layout stable, hide-navigation and fullscreen layout flags.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The window setup above is applied before super.onCreate runs.
        super.onCreate(savedInstanceState);
        // Volume keys control the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
