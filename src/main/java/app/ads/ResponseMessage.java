package app.ads;

public final class ResponseMessage extends LiteMessage<ResponseMessage, ResponseMessageBuilder> implements LiteMessageView {
    private static final ResponseMessage DEFAULT_INSTANCE;
    private int bits;
    private int count;

    static {
        ResponseMessage req = new ResponseMessage();
        DEFAULT_INSTANCE = req;
        LiteMessage.registerDefaultInstance(ResponseMessage.class, req);
    }

    public static ResponseMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int mode, Object v0, Object v1) {
        switch (mode - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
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
