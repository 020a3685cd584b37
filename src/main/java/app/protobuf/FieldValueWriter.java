package app.protobuf;

import java.io.IOException;

/**
 * This context lets a value encoder write a single value under the field and ignoreDefault set by
 * encodeObject.
 */
public final class FieldValueWriter implements k6.g_2 {
    public final ProtobufDataWriter parent;
    public k6.c_2 field;
    public boolean hasValue = false;
    public boolean ignoreDefault = false;

    public FieldValueWriter(ProtobufDataWriter proto) {
        this.parent = proto;
    }

    @Override
    public k6.g_2 c(String value) throws IOException {
        // Only one value is allowed per field. encodeObject clears hasValue before each call.
        if (hasValue) {
            throw new k6.b_2("Cannot encode a second value in the ValueEncoderContext");
        }
        hasValue = true;
        parent.encodeObject(field, value, ignoreDefault);
        return this;
    }

    @Override
    public k6.g_2 d(boolean value) throws IOException {
        if (hasValue) {
            throw new k6.b_2("Cannot encode a second value in the ValueEncoderContext");
        }
        hasValue = true;
        parent.encodeInt(field, value ? 1 : 0, ignoreDefault);
        return this;
    }
}
