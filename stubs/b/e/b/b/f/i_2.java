// Stand-in for com.google.android.gms.tasks.Task of the Google Play services Tasks API, under the
// obfuscated name (b.e.b.b.f.i_2) that app.settings.RemoteConfig uses: the result of an asynchronous
// operation, part of the Firebase Remote Config stand-in. Members under letters are the ones the code
// calls (d = isSuccessful, b = continueWithTask, a = onSuccessTask / addOnCompleteListener); the named
// ones complete a task (what the SDK's TaskCompletionSource and Tasks do).
package b.e.b.b.f;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class i_2<TResult> {
    private final Object lock = new Object();
    private final List<Runnable> whenComplete = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public static <T> i_2<T> forResult(T result) {
        i_2<T> task = new i_2<>();
        task.setResult(result);
        return task;
    }

    public void setResult(TResult result) {
        finish(result, null);
    }

    public void setException(Exception exception) {
        finish(null, exception);
    }

    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                // A failed task's getResult throws a plain RuntimeException here, unlike the Tasks
                // API, which throws RuntimeExecutionException.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** isSuccessful: complete and without an exception. */
    public boolean d() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /** continueWithTask: runs the continuation on the executor once this task completes. */
    @SuppressWarnings("unchecked")
    public <R> i_2<R> b(Executor executor, final b_2<? super TResult, i_2<R>> continuation) {
        final i_2<R> next = new i_2<>();
        addOnCompleteListener(executor, new d_2<TResult>() {
            @Override
            public void a(i_2<TResult> task) {
                try {
                    i_2<R> continued = ((b_2<TResult, i_2<R>>) continuation).a(task);
                    if (continued == null) {
                        next.setException(new NullPointerException("Continuation returned null"));
                    } else {
                        continued.forwardTo(next);
                    }
                } catch (Exception e) {
                    next.setException(e);
                }
            }
        });
        return next;
    }

    /** onSuccessTask: on success, runs the continuation on the main thread; a failure passes on. */
    @SuppressWarnings("unchecked")
    public <R> i_2<R> a(final h_2<? super TResult, R> continuation) {
        return b(mainThread(), new b_2<TResult, i_2<R>>() {
            @Override
            public i_2<R> a(i_2<TResult> task) throws Exception {
                if (!task.d()) {
                    i_2<R> failed = new i_2<>();
                    failed.setException(task.getException());
                    return failed;
                }
                return ((h_2<TResult, R>) continuation).a(task.getResult());
            }
        });
    }

    /** addOnCompleteListener: the listener runs on the main thread once this task completes. */
    public i_2<TResult> a(d_2<TResult> listener) {
        return addOnCompleteListener(mainThread(), listener);
    }

    public i_2<TResult> addOnCompleteListener(final Executor executor, final d_2<TResult> listener) {
        final Runnable call = new Runnable() {
            @Override
            public void run() {
                listener.a(i_2.this);
            }
        };
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                executor.execute(call);
            }
        };
        synchronized (lock) {
            if (!complete) {
                whenComplete.add(dispatch);
                return this;
            }
        }
        dispatch.run();
        return this;
    }

    private void forwardTo(final i_2<TResult> target) {
        addOnCompleteListener(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        }, new d_2<TResult>() {
            @Override
            public void a(i_2<TResult> task) {
                if (task.d()) {
                    target.setResult(task.getResult());
                } else {
                    target.setException(task.getException());
                }
            }
        });
    }

    private void finish(TResult result, Exception exception) {
        List<Runnable> listeners;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            listeners = new ArrayList<>(whenComplete);
            whenComplete.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    private static Executor mainThread() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }
}
