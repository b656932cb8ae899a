/*
 * First-in, first-out handoff between code that puts tasks and a worker that blocks in get.
 */
package com.zentalix.zb.http.services;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The tasks waiting for the HttpServices worker.
 */
public class Queues {

    private final LinkedBlockingQueue<ITask> tasks = new LinkedBlockingQueue<ITask>();

    public void put(ITask task) {
        // The queue is unbounded, so add does not block and the caller returns at once.
        tasks.add(task);
    }

    /**
     * Waits for the next task; null when the waiting thread is interrupted.
     */
    public ITask get() {
        try {
            return tasks.take();
        } catch (InterruptedException e) {
            return null;
        }
    }
}
