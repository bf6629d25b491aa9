/*
 * Keeps one process-wide fixed thread pool, sized at twenty threads per available processor, and
 * passes each submitted Runnable to it. Callers reach it only through getInstance, because the
 * constructor is private. The class never shuts the pool down.
 */
package com.welnevia.wabutler.common.util.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    //声明一个对象
    private static final ThreadPoolManager manager = new ThreadPoolManager();
    //创建跟随系统cpu核数的线程池
    private ExecutorService service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 20);

    //私有化构造函数(单例)
    private ThreadPoolManager() {

    }

    //返回对象
    public static ThreadPoolManager getInstance() {
        return manager;
    }

    public void execute(Runnable runnable) {
        service.execute(runnable);
    }

}
