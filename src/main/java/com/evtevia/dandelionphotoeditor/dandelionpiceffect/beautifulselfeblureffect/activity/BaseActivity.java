/*
 * Makes the window full screen and applies the same pair of transition animations after each
 * lifecycle step from start to destroy, so subclasses get both behaviours without code of their
 * own.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * overridePendingTransition affects only a transition that is about to run, so calling it in
     * every callback covers screens opening as well as closing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.overridePendingTransition(R.anim.activityexit, R.anim.activitystart);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.overridePendingTransition(R.anim.activityexit, R.anim.activitystart);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.overridePendingTransition(R.anim.activityexit, R.anim.activitystart);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.overridePendingTransition(R.anim.activityexit, R.anim.activitystart);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.overridePendingTransition(R.anim.activityexit, R.anim.activitystart);
    }
}
