/*
 * Mutable holder for one ad request's context, extras and request parameters, where the response
 * may stay null.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

public final class AdRequestData {
    public Context context;
    public Bundle extras;
    public AdRequestParams adRequest;
    @Nullable
    public AdResponseParams adResponse;
}
