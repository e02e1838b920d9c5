/*
 * Lite message type with two int fields, registering its default instance with the base class at
 * class load. dynamicMethod answers the runtime's one-based mode requests with the initialization
 * flag, schema, new instance, builder or default.
 */
package app.ads;

public final class ResponseMessage extends LiteMessage<ResponseMessage, ResponseMessageBuilder> implements LiteMessageView {
    private static final ResponseMessage DEFAULT_INSTANCE;
    private int bits;
    private int count;

    static {
        ResponseMessage defaultInstance = new ResponseMessage();
        DEFAULT_INSTANCE = defaultInstance;
        LiteMessage.registerDefaultInstance(ResponseMessage.class, defaultInstance);
    }

    public static ResponseMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int mode, Object arg0, Object arg1) {
        // Mode 1 maps to case 0. Mode 2 and unknown modes fall through to null.
        switch (mode - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Unlike the request schema, the object array here ends with the response type
                // verifier after two entries.
                return new LiteMessageInfo(DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", "", ResponseTypeVerifier.INSTANCE});
            case 3:
                return new ResponseMessage();
            case 4:
                return new ResponseMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
