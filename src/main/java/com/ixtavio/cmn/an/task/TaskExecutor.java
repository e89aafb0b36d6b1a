package com.ixtavio.cmn.an.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务: tasks run one after another on a single background thread, in the order given.
 */
public class TaskExecutor {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cmn-task");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }
}
