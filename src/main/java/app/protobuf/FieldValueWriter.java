/*
 * Context that lets a ValueEncoder write exactly one value into a field of its owning
 * ProtobufDataWriter. Before each value encoder call, the writer sets field and ignoreDefault and
 * resets hasValue. Each add then marks the context as used and forwards to encodeInt or
 * encodeObject, so a second add throws. One instance serves every value-encoded field of a writer.
 */
package app.protobuf;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class FieldValueWriter implements ValueEncoderContext {
    public final ProtobufDataWriter parent;
    /**
     * Set by the writer before each use and never cleared afterwards.
     */
    public FieldDescriptor field;
    /**
     * Enforces the one-value rule; if the writer did not reset it to false before each
     * ValueEncoder call, the first add would throw.
     */
    public boolean hasValue = false;
    public boolean ignoreDefault = false;

    public FieldValueWriter(ProtobufDataWriter proto) {
        this.parent = proto;
    }

    @Override
    public ValueEncoderContext add(String value) throws IOException {
        if (hasValue) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        hasValue = true;
        parent.encodeObject(field, value, ignoreDefault);
        return this;
    }

    @Override
    public ValueEncoderContext add(boolean value) throws IOException {
        if (hasValue) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        hasValue = true;
        // Booleans go out as varint 1 or 0; with ignoreDefault set, false writes nothing.
        parent.encodeInt(field, value ? 1 : 0, ignoreDefault);
        return this;
    }

    /**
     * Every other value type goes the same way: one value per field, through encodeObject.
     */
    public ValueEncoderContext addValue(Object value) throws IOException {
        if (hasValue) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        hasValue = true;
        parent.encodeObject(field, value, ignoreDefault);
        return this;
    }

    @Override
    public ValueEncoderContext add(float value) throws IOException {
        return addValue(value);
    }

    @Override
    public ValueEncoderContext add(double value) throws IOException {
        return addValue(value);
    }

    @Override
    public ValueEncoderContext add(int value) throws IOException {
        if (hasValue) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        hasValue = true;
        // Ints go straight to encodeInt. Long, float, double and byte arrays are boxed through
        // addValue and dispatched by type in encodeObject.
        parent.encodeInt(field, value, ignoreDefault);
        return this;
    }

    @Override
    public ValueEncoderContext add(long value) throws IOException {
        return addValue(value);
    }

    @Override
    public ValueEncoderContext add(byte[] value) throws IOException {
        return addValue(value);
    }
}
