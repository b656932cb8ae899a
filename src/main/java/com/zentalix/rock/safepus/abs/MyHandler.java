/*
 * Subclasses implement myHandleMessage, and handleMessage calls it with the owner resolved at
 * delivery time, so subclass code never gets a null owner.
 */
package com.zentalix.rock.safepus.abs;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly; messages that arrive after the owner is gone are dropped.
 */
public abstract class MyHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public MyHandler(T owner) {
        this.owner = new WeakReference<T>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = owner.get();
        if (t != null) {
            myHandleMessage(t, msg);
        }
    }

    /**
     * Runs on the handler's looper thread, with t held strongly only for the length of the call.
     */
    protected abstract void myHandleMessage(T t, Message msg);
}
