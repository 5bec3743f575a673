// Stand-in for Play Core (com.google.android.play.core.tasks.OnSuccessListener): told a task's result.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
