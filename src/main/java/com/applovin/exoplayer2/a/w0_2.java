package com.applovin.exoplayer2.a;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configdata.ConfigValues;

/**
 * Turns stored defaults into a plain success, dropping the values stored.
 */
public final class w0_2 implements SuccessContinuation<ConfigValues, Void> {
    public static final w0_2 d = new w0_2();

    @Override
    public Task<Void> then(ConfigValues stored) {
        return Tasks.forResult(null);
    }
}
