package app.protobuf;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class FallbackEncoder implements ObjectEncoder {
    @Override
    public void encode(Object obj, Object ctx) {
        ObjectEncoderContext context = (ObjectEncoderContext) ctx;
        throw new EncodingException("Couldn't find encoder for type "
                + obj.getClass().getCanonicalName());
    }
}
