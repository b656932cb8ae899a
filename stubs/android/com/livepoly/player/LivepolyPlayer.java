/*
 * Plain stand-in for the livepoly player SDK (com.livepoly.player), which no registry serves:
 * the video view. It decodes and draws nothing; it only holds the last frame PlayerCtrl gives it.
 */
package com.livepoly.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class LivepolyPlayer extends View {

    private Bitmap mBitmap;

    public LivepolyPlayer(Context context) {
        super(context);
    }

    public LivepolyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The current frame; null until the first frame has arrived. */
    public Bitmap getMBitmap() {
        return mBitmap;
    }

    public void setMBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }
}
