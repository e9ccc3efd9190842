/*
 * Shows the splash image with its animation, then after three seconds opens MainActivity and
 * finishes itself, so Back from MainActivity does not return here. onDestroy cancels the pending
 * start if the user leaves first.
 */
package com.seltavan.usedcars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Splash_Screen extends AppCompatActivity {

    ImageView animimg;
    Animation animation;
    private Handler handler;
    /**
     * Delay in milliseconds before MainActivity opens.
     */
    private final int splash_time = 3000;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);

        animimg = findViewById(R.id.splashimg);
        animation = AnimationUtils.loadAnimation(this, R.anim.myanimatin);
        // Kept in a field so onDestroy can remove the pending runnable.
        handler = new Handler();

        animimg.setAnimation(animation);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent
                                (getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the splash from the back stack.
                        Splash_Screen.this.finish();
            }
        }, splash_time);

    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends must not open MainActivity afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
