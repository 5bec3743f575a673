// Stand-in for Play Core (com.google.android.play.core.tasks.Task): a task that has either
// succeeded with a result, whose success listeners run on the main looper, or never completes.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {

    private final boolean successful;
    private final ResultT result;

    /** Stand-in only: a task that never completes. */
    public Task() {
        this.successful = false;
        this.result = null;
    }

    /** Stand-in only: a task that has succeeded with the given result. */
    public Task(ResultT result) {
        this.successful = true;
        this.result = result;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        if (successful) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }
}
