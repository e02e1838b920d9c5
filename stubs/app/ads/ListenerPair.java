// Stand-in for the ad SDK's listener/executor pair, which cannot be had here.
package app.ads;

import java.util.concurrent.Executor;

/**
 * A listener and the executor its calls run on.
 */
public final class ListenerPair<L> {
    public final L listener;
    public final Executor executor;

    public ListenerPair(L listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
