/*
 * Creates threads named prefix-1, prefix-2 and so on in the security manager's thread group, or
 * else the constructing thread's group, and forces each one to be non-daemon and normal priority.
 */
package com.priberix.dms.ui.activity.helper.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为创建的线程加上"前缀-序号"的名称，线程为非守护线程且为普通优先级
 */
public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    
    public NamedThreadFactory(String namePrefix) {
        SecurityManager s = System.getSecurityManager();
        group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = namePrefix + "-";
    }
    
    @Override
    public Thread newThread(Runnable newT) {
        // getAndIncrement is atomic, so threads created at the same time still get distinct
        // numbers; a stack size of 0 leaves the choice to the VM.
        Thread t = new Thread(group, newT, namePrefix + counter.getAndIncrement(), 0);
        if (t.isDaemon()) t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
