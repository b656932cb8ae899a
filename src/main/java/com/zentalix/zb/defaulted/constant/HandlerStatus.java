/*
 * Two message codes, success 1 and failure 2, read back with getValue.
 */
package com.zentalix.zb.defaulted.constant;

/**
 * what values of the project's own handler messages.
 */
public enum HandlerStatus {
    success(1), failure(2);

    private final int value;

    HandlerStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
