package app.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Protobuf data encoder.
 *
 * <p>Encodes an object graph into the Protobuf format.
 */
public final class ProtobufEncoder {

    public final Map<Class<?>, k6.d_2<?>> objectEncoders;
    public final Map<Class<?>, k6.f_2<?>> valueEncoders;
    public final k6.d_2<Object> fallbackEncoder;

    public ProtobufEncoder(HashMap objectEncoders,
                           HashMap valueEncoders,
                           FallbackEncoder fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * The root is written without a tag or length prefix, and null writes nothing. Only
     * objectEncoders are consulted, by exact class, so a root with only a value encoder or an enum
     * root throws.
     */
    public void encode(Object obj, ByteArrayOutputStream out)
            throws IOException {
        // Each call gets a fresh writer, so no stream or context state carries over.
        k6.e outWriter =
                new ProtobufDataWriter(out, objectEncoders, valueEncoders, fallbackEncoder);
        if (obj != null) {
            k6.d_2 encoder = objectEncoders.get(obj.getClass());
            if (encoder != null) {
                encoder.a(obj, outWriter);
            } else {
                throw new k6.b_2("No encoder for " + obj.getClass());
            }
        }
    }

    public static final class EncoderHolder implements l6.a_2<EncoderHolder> {

        public static final FallbackEncoder instance = new FallbackEncoder();
    }
}
