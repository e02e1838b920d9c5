// Stand-in for the ad SDK's lite message schema, which cannot be had here.
package app.ads;

/**
 * Describes a message's fields: its default instance, an encoded field table and the objects the
 * table names.
 */
public final class LiteMessageInfo {
    public final Object defaultInstance;
    public final String info;
    public final Object[] objects;

    public LiteMessageInfo(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
