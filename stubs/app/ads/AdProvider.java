// Stand-in for the ad SDK's injection provider, which cannot be had here.
package app.ads;

/**
 * Hands out a value on each call.
 */
public interface AdProvider<T> {
    T get();
}
