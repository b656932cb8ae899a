/*
 * Stand-in for xUtils' entry class (org.xutils.x), which no registry serves.
 * A plain stand-in: x.Ext.init does nothing.
 */
package org.xutils;

import android.app.Application;

public final class x {

    private x() {
    }

    public static class Ext {

        public static void init(Application application) {
        }
    }
}
