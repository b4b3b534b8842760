/*
 * Samples main-thread load: tick runs once per server tick, and every 100th call recomputes ticks
 * per second, capped at 20, and the main thread's CPU share over the elapsed window. Both values
 * read 0 until the first window closes and are volatile, so other threads see the latest sample.
 */
package dev.caldevik.fs;

import java.lang.management.ManagementFactory;

public final class ServerLoad {
    private final MainThread mainThread;
    private int ticks;
    private long since = System.nanoTime();
    private long cpuSince;
    private volatile double tps;
    private volatile double cpu;

    public ServerLoad(MainThread mainThread) {
        this.mainThread = mainThread;
        this.cpuSince = cpuTime();
    }

    public void tick() {
        if (++ticks < 100) return;
        long now = System.nanoTime();
        long cpuNow = cpuTime();
        // For example, 100 ticks in 4e9 ns is 25, which is capped to 20.
        tps = Math.min(20, ticks * 1e9 / (now - since));
        cpu = 100.0 * (cpuNow - cpuSince) / (now - since);
        ticks = 0;
        since = now;
        cpuSince = cpuNow;
    }

    private long cpuTime() {
        return ManagementFactory.getThreadMXBean().getThreadCpuTime(mainThread.thread().getId());
    }

    public double tps() {
        return tps;
    }

    public double cpu() {
        return cpu;
    }

    public record MainThread(Thread thread) {
        public static MainThread current() {
            return new MainThread(Thread.currentThread());
        }
    }
}
