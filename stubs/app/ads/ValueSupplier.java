// Stand-in for the ad SDK's lazy value supplier, which cannot be had here.
package app.ads;

/**
 * Supplies a value when it is first needed.
 */
public interface ValueSupplier<T> {
    T get();
}
