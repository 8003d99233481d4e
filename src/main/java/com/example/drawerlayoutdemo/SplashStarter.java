/*
 * Opens MainActivity from the splash screen, then finishes the splash so that back does not return
 * to it.
 */
package com.example.drawerlayoutdemo;

import android.content.Intent;

class SplashStarter implements Runnable {
    final Logo logo;

    @Override
    public void run() {
        Intent intent = new Intent(logo, MainActivity.class);
        logo.startActivity(intent);
        logo.finish();
    }

     SplashStarter(Logo logo) {
        this.logo = logo;
    }
}
