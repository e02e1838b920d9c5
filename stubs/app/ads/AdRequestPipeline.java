// Stand-in for the ad SDK's request pipeline, which cannot be had here.
package app.ads;

/**
 * Loads ads of one kind.
 */
public interface AdRequestPipeline<AdT> {
}
