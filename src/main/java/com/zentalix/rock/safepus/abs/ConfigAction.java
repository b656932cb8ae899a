/*
 * Abstract command type: subclasses implement one no-argument doAction step.
 */
package com.zentalix.rock.safepus.abs;

public abstract class ConfigAction {
    public abstract  void doAction();
}
