/*
 * Lite message type whose single default instance is created and registered with the base class
 * when the class loads. The base runtime calls dynamicMethod with a mode number to get, in turn,
 * an initialization flag, a field schema, a fresh instance, a builder or the shared default.
 */
package app.ads;

public final class RequestMessage extends LiteMessage<RequestMessage, RequestMessageBuilder> implements LiteMessageView {
    private static final RequestMessage DEFAULT_INSTANCE;
    private int bits;
    private int count;
    private String name_ = "";
    private LiteList txts_ = LiteListImpl.EMPTY;
    private RequestHeader header;

    static {
        RequestMessage defaultInstance = new RequestMessage();
        DEFAULT_INSTANCE = defaultInstance;
        LiteMessage.registerDefaultInstance(RequestMessage.class, defaultInstance);
    }

    public static RequestMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int mode, Object arg0, Object arg1) {
        // Modes are one-based, so mode 1 maps to case 0. Mode 2 and any mode outside 1 to 6 return
        // null.
        switch (mode - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The schema pairs the default instance with an info string and an object array
                // that includes the request type verifier.
                return new LiteMessageInfo(DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", "", "", RequestTypeVerifier.INSTANCE, "", ""});
            case 3:
                return new RequestMessage();
            case 4:
                // The builder is created with the constant argument 1.
                return new RequestMessageBuilder(1);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
