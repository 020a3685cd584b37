/*
 * Object encoder used when no encoder is registered for a type; it always throws an
 * EncodingException naming the object's class.
 */
package app.protobuf;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;

public final class FallbackEncoder implements ObjectEncoder {
    @Override
    public void encode(Object obj, Object ctx) {
        throw new EncodingException("Couldn't find encoder for type "
                + obj.getClass().getCanonicalName());
    }
}
