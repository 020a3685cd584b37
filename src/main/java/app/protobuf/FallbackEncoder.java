package app.protobuf;

public final class FallbackEncoder implements k6.d_2 {
    @Override
    public void a(Object obj, Object ctx) {
        k6.e context = (k6.e) ctx;
        throw new k6.b_2("Couldn't find encoder for type "
                + obj.getClass().getCanonicalName());
    }
}
