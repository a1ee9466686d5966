/*
 * Holds one static instance wrapping a Context's Resources. setInstance must run before
 * getInstance is used.
 */
package com.tormedor.recording;

import android.content.Context;
import android.content.res.Resources;

public class ApplicationContext {
    static ApplicationContext applicationContext = null;
    Resources resources = null;

    public ApplicationContext(Context context) {
        this.resources = context.getResources();
    }

    public static ApplicationContext getInstance() {
        // Returns null until setInstance has been called; a later call replaces the instance.
        return applicationContext;
    }

    public static void setInstance(Context context) {
        applicationContext = new ApplicationContext(context);
    }

    public Resources getResources() {
        return this.resources;
    }
}
