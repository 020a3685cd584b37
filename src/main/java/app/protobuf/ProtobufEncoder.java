/*
 * Entry point for protobuf encoding. EncoderHolder collects object and value encoders by class,
 * build copies them into a ProtobufEncoder, and encode writes one root object to a byte stream
 * through a new ProtobufDataWriter. The root must have a registered object encoder, while a nested
 * value without one reaches the FallbackEncoder, which throws.
 */
package app.protobuf;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.EncoderConfig;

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

    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;

    public ProtobufEncoder(HashMap objectEncoders,
                           HashMap valueEncoders,
                           FallbackEncoder fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * A new writer on each call starts with its own stream field and value context; a null root
     * writes nothing.
     */
    public void encode(Object obj, ByteArrayOutputStream out)
            throws IOException {
        ObjectEncoderContext outWriter =
                new ProtobufDataWriter(out, objectEncoders, valueEncoders, fallbackEncoder);
        if (obj != null) {
            ObjectEncoder encoder = objectEncoders.get(obj.getClass());
            if (encoder != null) {
                encoder.encode(obj, outWriter);
            } else {
                throw new EncodingException("No encoder for " + obj.getClass());
            }
        }
    }

    public static final class EncoderHolder implements EncoderConfig<EncoderHolder> {

        /**
         * One FallbackEncoder shared by every encoder that build creates.
         */
        public static final FallbackEncoder instance = new FallbackEncoder();

        public final HashMap<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
        public final HashMap<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

        /**
         * A type has one encoder: registering an object encoder drops its value encoder.
         */
        @Override
        public <U> EncoderHolder registerEncoder(Class<U> type, ObjectEncoder<? super U> encoder) {
            // Registering either kind of encoder for a class removes the other kind, so the
            // writer's lookup order never has to choose between them.
            objectEncoders.put(type, encoder);
            valueEncoders.remove(type);
            return this;
        }

        @Override
        public <U> EncoderHolder registerEncoder(Class<U> type, ValueEncoder<? super U> encoder) {
            valueEncoders.put(type, encoder);
            objectEncoders.remove(type);
            return this;
        }

        public ProtobufEncoder build() {
            // The maps are copied, so encoders registered on the holder later leave an already
            // built encoder unchanged.
            return new ProtobufEncoder(new HashMap<>(objectEncoders), new HashMap<>(valueEncoders), instance);
        }
    }
}
