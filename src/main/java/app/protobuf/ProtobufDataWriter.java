/*
 * Writes objects in protobuf wire format to the current output stream. Each field starts with a
 * varint key: the tag shifted left three bits, ORed with the wire type. encodeObject picks the
 * wire type from the value's runtime type, then tries registered object encoders, value encoders,
 * enums and finally the fallback encoder. Nested messages and map entries are encoded twice, first
 * into a CountingOutputStream to learn their length and then for real. The out field and the
 * shared valueContext change during encoding.
 */
package app.protobuf;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.ProtoEnum;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * An {@link ObjectEncoderContext} which writes data in protobuf encoding to an output stream.
 */
public final class ProtobufDataWriter implements ObjectEncoderContext {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Descriptors shared by every map entry: key with tag 1, value with tag 2.
     */
    public static final FieldDescriptor keyField;
    public static final FieldDescriptor valueField;
    public static final MapEntryEncoder mapEntryEncoder;

    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;
    /**
     * One context reused for every value-encoded field; encodeObject resets it before each use.
     */
    public final FieldValueWriter valueContext = new FieldValueWriter(this);
    /**
     * Not final, because encodeNestedMessage swaps in a counting stream while measuring.
     */
    public OutputStream out;

    static {
        keyField = FieldDescriptor.builder("key").withProperty(AtProtobuf.builder().tag(1).build()).build();
        valueField = FieldDescriptor.builder("value").withProperty(AtProtobuf.builder().tag(2).build()).build();
        mapEntryEncoder = new MapEntryEncoder();
    }

    public ProtobufDataWriter(ByteArrayOutputStream out, Map objectEncoders,
                              Map valueEncoders, ObjectEncoder fallbackEncoder) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * A field without a Protobuf property has no tag and cannot be encoded, so this throws.
     */
    public static int getTag(FieldDescriptor field) {
        Protobuf protobuf = field.getProperty(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        return protobuf.tag();
    }

    /**
     * Writes seven bits at a time, low bits first, with the high bit set on every byte but the
     * last. Example: 300 (0x12C) is written as 0xAC, then 0x02. The unsigned shift lets a negative
     * int end after five bytes; a sign-keeping shift would never reach zero.
     */
    public void writeVarint32(int val) throws IOException {
        while (true) {
            if ((val & ~0x7F) == 0) {
                out.write(val & 0x7F);
                return;
            } else {
                out.write((val & 0x7F) | 0x80);
                val >>>= 7;
            }
        }
    }

    /**
     * The same seven-bit scheme for longs, so a negative long takes ten bytes. Masking after the
     * int cast still keeps only the low seven bits.
     */
    public void writeVarint64(long val) throws IOException {
        while (true) {
            if ((val & ~0x7FL) == 0) {
                out.write((int) val & 0x7F);
                return;
            } else {
                out.write(((int) val & 0x7F) | 0x80);
                val >>>= 7;
            }
        }
    }

    /**
     * Writes one field according to the value's runtime type. A null value always writes nothing.
     * With ignoreDefault set, zero numbers, empty strings, empty byte arrays and nested messages
     * that encode to nothing are skipped.
     */
    public ProtobufDataWriter encodeObject(FieldDescriptor field, Object obj, boolean ignoreDefault)
            throws IOException {
        if (obj == null) {
            return this;
        } else if (obj instanceof CharSequence) {
            CharSequence charSeq = (CharSequence) obj;
            if (ignoreDefault && charSeq.length() == 0) return this;
            // Wire type 2 is length-delimited. Example: tag 3 gives key (3<<3)|2 = 26. The length
            // is the UTF-8 byte count, not the character count, so "é" has length 2.
            writeVarint32((getTag(field) << 3) | 2); // <tag> <varint>
            // Encode string as varints-length |utf8| data
            byte[] bytes = charSeq.toString().getBytes(UTF8);
            writeVarint32(bytes.length);
            out.write(bytes);
        } else if (obj instanceof Collection) {
            // Repeated field: each element is written as its own field with the same tag, and
            // defaults are kept because ignoreDefault is false.
            for (Object obj1 : (Collection<?>) obj) {
                encodeObject(field, obj1, false);
            }
        } else if (obj instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                // Each entry becomes a nested message; with ignoreDefault false, an entry whose
                // key and value are both defaults still writes its key and a zero length.
                encodeNestedMessage(mapEntryEncoder, field, entry, false);
            }
        } else if (obj instanceof Double) {
            double doubleVal = (Double) obj;
            if (ignoreDefault && doubleVal == 0) return this;
            // Wire type 1 is fixed 64-bit: the eight little-endian bytes of the double.
            writeVarint32((getTag(field) << 3) | 1); // <tag> <double>
            out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putDouble(doubleVal).array());
        } else if (obj instanceof Float) {
            float floatVal = (Float) obj;
            if (ignoreDefault && floatVal == 0) return this;
            // Wire type 5 is fixed 32-bit: the four little-endian bytes of the float.
            writeVarint32((getTag(field) << 3) | 5); // <tag> <float>
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                    .putFloat(floatVal).array());
        } else if (obj instanceof Number) {
            // Any other Number is widened with longValue and written as a wire type 0 varint, so a
            // negative value takes ten bytes.
            long number = ((Number) obj).longValue();
            if (ignoreDefault && number == 0) return this;
            Protobuf protobuf = field.getProperty(Protobuf.class);
            if (protobuf == null) {
                throw new EncodingException("Field has no @Protobuf config");
            }
            writeVarint32((protobuf.tag() << 3) | 0); // <tag> <varint>
            writeVarint64(number);
        } else if (obj instanceof Boolean) {
            boolean b = (Boolean) obj;
            encodeInt(field, b ? 1 : 0, ignoreDefault);
        } else if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;
            if (ignoreDefault && bytes.length == 0) return this;
            writeVarint32((getTag(field) << 3) | 2); // <tag> <bytes-length> <bytes>
            writeVarint32(bytes.length);
            out.write(bytes);
        } else {
            // Lookups use the exact class, so a subclass of a registered type does not match;
            // object encoders are checked before value encoders.
            ObjectEncoder encoder = objectEncoders.get(obj.getClass());
            if (encoder != null) {
                encodeNestedMessage(encoder, field, obj, ignoreDefault);
            } else {
                ValueEncoder valueEncoder = valueEncoders.get(obj.getClass());
                if (valueEncoder != null) {
                    // Resetting hasValue lets the shared context accept exactly one value for this
                    // field.
                    valueContext.hasValue = false;
                    valueContext.field = field;
                    valueContext.ignoreDefault = ignoreDefault;
                    valueEncoder.encode(obj, valueContext);
                } else if (obj instanceof ProtoEnum) {
                    // Enums skip their zero value whatever ignoreDefault says. A ProtoEnum is
                    // written as its declared number, a plain enum as its ordinal.
                    encodeInt(field, ((ProtoEnum) obj).getNumber(), true);
                } else if (obj instanceof Enum) {
                    encodeInt(field, ((Enum<?>) obj).ordinal(), true);
                } else {
                    // With no encoder found, the fallback runs; a writer made by ProtobufEncoder
                    // gets a FallbackEncoder, which throws.
                    encodeNestedMessage(fallbackEncoder, field, obj, ignoreDefault);
                }
            }
        }
        return this;
    }

    @Override
    public ObjectEncoderContext add(FieldDescriptor field, Object obj) throws IOException {
        // Fields added by an object encoder always skip defaults.
        encodeObject(field, obj, true);
        return this;
    }

    /**
     * Writes a wire type 0 varint field. Example: tag 2 and value 150 give key 0x10, then 0x96
     * 0x01. A negative int goes through writeVarint32 and takes five bytes, where the long path
     * takes ten.
     */
    public void encodeInt(FieldDescriptor field, int i, boolean ignoreDefault)
            throws IOException {
        if (ignoreDefault && i == 0) {
            return;
        }
        Protobuf protobuf = field.getProperty(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        writeVarint32((protobuf.tag() << 3) | 0); // <tag> <varint>
        writeVarint32(i);
    }

    @Override
    public ObjectEncoderContext add(FieldDescriptor field, long i) throws IOException {
        // Zero is always skipped here; this overload has no ignoreDefault switch.
        if (i == 0) {
            return this;
        }
        Protobuf protobuf = field.getProperty(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        writeVarint32((protobuf.tag() << 3) | 0); // <tag> <varint>
        writeVarint64(i);
        return this;
    }

    @Override
    public ObjectEncoderContext add(FieldDescriptor field, int i) throws IOException {
        encodeInt(field, i, true);
        return this;
    }

    public void encodeNestedMessage(ObjectEncoder encoder, FieldDescriptor field, Object obj,
                                    boolean ignoreDefault) throws IOException {
        // Nested messages are written as their length followed by their content, so the
        // length is measured first by encoding into a CountingOutputStream.
        long length;
        // Measuring pass: output is redirected to a counter, and the finally block restores the
        // real stream even if the encoder throws.
        try (CountingOutputStream out = new CountingOutputStream()) {
            OutputStream origOut = this.out;
            this.out = out;
            try {
                encoder.encode(obj, this);
            } finally {
                this.out = origOut;
            }
            length = out.count;
        }
        // With ignoreDefault set, an empty nested message writes nothing, not even its key.
        if (ignoreDefault && length == 0) {
            return;
        }
        // Writes the key, then the measured length, then encodes for real. The encoder must write
        // the same bytes both times or the length prefix will not match. Since each level encodes
        // its content twice, a message nested d levels deep is encoded 2^d times.
        writeVarint32((getTag(field) << 3) | 2); // <tag> <len> <object>
        writeVarint64(length);
        encoder.encode(obj, this);
    }

    /**
     * Encodes the root object through its registered object encoder, without a tag or length.
     */
    public ProtobufDataWriter encode(Object obj) throws IOException {
        // A null root writes nothing; an unregistered root class throws instead of reaching the
        // fallback encoder.
        if (obj == null) {
            return this;
        }
        ObjectEncoder encoder = objectEncoders.get(obj.getClass());
        if (encoder == null) {
            throw new EncodingException("No encoder for " + obj.getClass());
        }
        encoder.encode(obj, this);
        return this;
    }

    @Override
    public ObjectEncoderContext add(FieldDescriptor field, double value) throws IOException {
        // Boxing sends the double to the fixed 64-bit branch; 0.0 and -0.0 both compare equal to 0
        // and are skipped.
        return encodeObject(field, value, true);
    }

    @Override
    public ObjectEncoderContext add(FieldDescriptor field, float value) throws IOException {
        return encodeObject(field, value, true);
    }

    @Override
    public ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException {
        encodeInt(field, value ? 1 : 0, true);
        return this;
    }

    @Override
    public ObjectEncoderContext add(String name, Object obj) throws IOException {
        // The name-only overloads wrap the name with FieldDescriptor.of and forward to the
        // descriptor overloads, so they follow the same rules for skipping defaults.
        return add(FieldDescriptor.of(name), obj);
    }

    @Override
    public ObjectEncoderContext add(String name, double value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public ObjectEncoderContext add(String name, int value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public ObjectEncoderContext add(String name, long value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public ObjectEncoderContext add(String name, boolean value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    /**
     * Writes the object's fields into the current message, without a tag of its own.
     */
    @Override
    public ObjectEncoderContext inline(Object obj) throws IOException {
        // Inlining goes through encode, so a null object writes nothing and an unregistered type
        // throws rather than reaching the fallback.
        return encode(obj);
    }

    /**
     * Protobuf has no nested context: a nested message is a field with its own object encoder.
     */
    @Override
    public ObjectEncoderContext nested(String name) throws IOException {
        throw new EncodingException("nested() is not implemented for protobuf encoding.");
    }

    @Override
    public ObjectEncoderContext nested(FieldDescriptor field) throws IOException {
        throw new EncodingException("nested() is not implemented for protobuf encoding.");
    }
}
