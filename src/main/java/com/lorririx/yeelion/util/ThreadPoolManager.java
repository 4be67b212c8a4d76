package com.lorririx.yeelion.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool of worker threads for the app's background requests.
 */
public class ThreadPoolManager {

    private static final int POOL_SIZE = 5;

    private static final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
