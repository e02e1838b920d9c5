// Stand-in for the ad SDK's factory type, which cannot be had here.
package app.ads;

/**
 * A provider that builds a new object on each call.
 */
public interface AdFactory extends AdProvider<Object> {
}
