/*
 * Stand-in for libsu (com.github.topjohnwu.libsu): Shell. This machine has no root, so the shell
 * libsu would fall back to is a plain non-root one: getShell() gives (and caches) a Shell whose
 * isRoot() is false, and isAppGrantedRoot() is false once a shell was asked for (null before).
 * Commands are not run: cmd(...).exec() only logs them, as a non-root shell can't run the
 * privileged ones. getShell(callback) answers on the main looper, as libsu does.
 * Test hook: resetForTesting().
 */
package com.topjohnwu.superuser;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Shell implements Closeable {
    public static final int NON_ROOT_SHELL = 0;
    public static final int ROOT_SHELL = 1;

    private static final String TAG = "LibsuStandIn";
    private static Shell cached;

    public interface GetShellCallback {
        void onShell(Shell shell);
    }

    /** The shell, created (non-root) and cached on first use. */
    public static synchronized Shell getShell() {
        if (cached == null || !cached.isAlive()) {
            cached = new NonRootShell();
            Log.i(TAG, "no root on this machine: non-root shell");
        }
        return cached;
    }

    /** Gets the shell and hands it to the callback on the main looper. */
    public static void getShell(GetShellCallback callback) {
        final Shell shell = getShell();
        new Handler(Looper.getMainLooper()).post(() -> callback.onShell(shell));
    }

    public static synchronized Shell getCachedShell() {
        return cached != null && cached.isAlive() ? cached : null;
    }

    /** null until a shell was asked for, then whether it has root (never, here). */
    public static synchronized Boolean isAppGrantedRoot() {
        return cached == null ? null : Boolean.FALSE;
    }

    /** A job of commands for the (cached or new) shell. */
    public static Job cmd(String... commands) {
        return getShell().newJob().add(commands);
    }

    public abstract int getStatus();

    public boolean isRoot() {
        return getStatus() >= ROOT_SHELL;
    }

    public abstract boolean isAlive();

    public abstract Job newJob();

    // ---- test hooks (not in libsu) ----

    /** Drops the cached shell. */
    public static synchronized void resetForTesting() {
        cached = null;
    }

    public abstract static class Job {
        public abstract Job add(String... commands);

        public abstract Result exec();
    }

    public abstract static class Result {
    }

    private static final class NonRootShell extends Shell {
        private boolean alive = true;

        @Override
        public int getStatus() {
            return NON_ROOT_SHELL;
        }

        @Override
        public boolean isAlive() {
            return alive;
        }

        @Override
        public void close() {
            alive = false;
        }

        @Override
        public Job newJob() {
            final List<String> commands = new ArrayList<>();
            final Shell shell = this;
            return new Job() {
                @Override
                public Job add(String... more) {
                    commands.addAll(Arrays.asList(more));
                    return this;
                }

                @Override
                public Result exec() {
                    final String reason = shell.isAlive()
                            ? "stand-in shell: no root on this machine, command not run"
                            : "stand-in shell: shell is closed";
                    Log.i(TAG, "exec " + commands + ": " + reason);
                    return new Result() {
                    };
                }
            };
        }
    }
}
