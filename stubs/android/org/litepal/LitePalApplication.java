/*
 * Stand-in for LitePal's LitePalApplication (org.litepal), which no registry serves: it keeps the
 * application context that the small ORM in crud.DataSupport opens its database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /** The context of the running application, for the ORM. */
    public static Context context() {
        return sContext;
    }
}
