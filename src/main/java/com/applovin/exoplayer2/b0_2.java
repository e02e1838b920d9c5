package com.applovin.exoplayer2;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configdata.ConfigValues;

/**
 * Turns a finished fetch into a plain success, dropping the values fetched.
 */
public final class b0_2 implements SuccessContinuation<ConfigValues, Void> {
    public static final b0_2 d = new b0_2();

    @Override
    public Task<Void> then(ConfigValues fetched) {
        return Tasks.forResult(null);
    }
}
