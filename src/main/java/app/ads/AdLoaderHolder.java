/*
 * Pairs an ad request pipeline with the event listener that belongs to it, both fixed when the
 * holder is constructed.
 */
package app.ads;

public final class AdLoaderHolder<AdT extends BaseAd> {
    public final AdRequestPipeline<AdT> loader;
    public final AdEventListener adListener;

    public AdLoaderHolder(AdRequestPipeline<AdT> loader, AdEventListener adListener) {
        this.loader = loader;
        this.adListener = adListener;
    }
}
