/*
 * Same weak-owner pattern as MyHandler, built on MessageHandler. handleMessage first passes the
 * message to the superclass, then forwards it to myHandleMessage together with the owner.
 */
package com.zentalix.rock.safepus.abs;

import android.os.Message;

import com.zentalix.zb.defaulted.msghandler.MessageHandler;

import java.lang.ref.WeakReference;

/**
 * A reply handler that holds its owner weakly, so a queued reply does not keep a closed screen
 * alive; replies that arrive after the owner is gone are dropped.
 */
public abstract class MyMessageHandler<T> extends MessageHandler {

    private final WeakReference<T> owner;

    public MyMessageHandler(T owner) {
        this.owner = new WeakReference<T>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // The superclass step always runs, even once the owner is gone; only the subclass step is
        // skipped.
        super.handleMessage(msg);
        T t = owner.get();
        if (t != null) {
            myHandleMessage(t, msg);
        }
    }

    protected abstract void myHandleMessage(T t, Message msg);
}
