package app.ads;

public final class AdLoaderHolder<AdT extends BaseAd> {
    public final AdRequestPipeline<AdT> loader;
    public final AdEventListener adListener;

    public AdLoaderHolder(AdRequestPipeline<AdT> l, AdEventListener v) {
        this.loader = l;
        this.adListener = v;
    }
}
