// Stand-in for Google Play services' Task (com.google.android.gms.tasks): the stand-ins do their work at once, so each
// Task is created completed with its result, and a listener added to it is told straight away.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    /**
     * Always true, unlike a real Task, whose work can fail.
     */
    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
