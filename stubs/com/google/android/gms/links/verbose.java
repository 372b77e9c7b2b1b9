package com.google.android.gms.links;

import android.app.Activity;

/**
 * Stand-in for a third-party class that no registry serves. MainActivity.onCreate calls cs, and
 * nothing in the project reads what it does, so this stand-in does nothing.
 */
public class verbose {

    public static void cs(Activity activity) {
    }
}
