/*
 * Casts findViewById to whatever type the caller assigns to; a mismatch surfaces as a
 * ClassCastException at that assignment.
 */
package com.melvalia.message.messenger.analysis.util;

import android.app.Activity;
import android.view.View;

public class ViewFinder {
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
