package com.gj.basemodule.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.gj.basemodule.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one repeating task timer (the auto-call check): every interval it runs its task on the
 * main thread, unless the screen in front is one of the excluded pages. It can be paused, resumed,
 * stopped, and restarted with a config.
 */
public final class TimerManager {

    private static final TimerManager instance = new TimerManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Config config = new Config();
    private boolean running;
    private boolean paused;

    /** The interval in seconds, the pages in front of which the task is skipped, and the task. */
    public static final class Config {
        public int intervalSeconds;
        public final List<String> excludedPages = new ArrayList<>();
        public Runnable task;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Activity top = BaseApp.getTopActivity().get();
            // Pages match by simple class name, so same-named activities in different packages are
            // all excluded. When get() gives null, nothing is excluded and the task runs.
            if (config.task != null && (top == null || !config.excludedPages.contains(top.getClass().getSimpleName()))) {
                config.task.run();
            }
            // Reschedules even after a skipped run, so an excluded page skips the task but not the
            // timer. The interval is read again on every tick.
            main.postDelayed(this, config.intervalSeconds * 1000L);
        }
    };

    private TimerManager() {
    }

    public static TimerManager getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Replaces the whole config; a chain already running reads the new one at its next tick.
     */
    public TimerManager setConfig(Config config) {
        this.config = config;
        return this;
    }

    public void setInterval(int seconds) {
        config.intervalSeconds = seconds;
    }

    public TimerManager addExcludedPage(String simpleName) {
        config.excludedPages.add(simpleName);
        return this;
    }

    public void setTask(Runnable task) {
        config.task = task;
    }

    /** (Re)starts the timer: true when it runs, which needs a task and a positive interval. */
    public boolean start() {
        // Any queued tick is removed first, so repeated start() calls never leave two chains
        // running.
        stop();
        if (config.task == null || config.intervalSeconds <= 0) {
            return false;
        }
        running = true;
        // The first run comes one interval after start, not immediately.
        main.postDelayed(tick, config.intervalSeconds * 1000L);
        return true;
    }

    public void stop() {
        main.removeCallbacks(tick);
        running = false;
        paused = false;
    }

    public void pause() {
        if (running) {
            main.removeCallbacks(tick);
            running = false;
            paused = true;
        }
    }

    /** Resumes a paused timer: false when there was none to resume. */
    public boolean resume() {
        // start() checks the task and interval again, so resume can still fail. It also clears
        // paused.
        return paused && start();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Stops and forgets the task. */
    public void release() {
        stop();
        // The interval and the excluded pages stay as they were.
        config.task = null;
    }
}
