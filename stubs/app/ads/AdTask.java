// Stand-in for the ad SDK's task type, which cannot be had here.
package app.ads;

/**
 * A unit of ad work that an {@link AdLogger} reports on.
 */
public interface AdTask {
}
