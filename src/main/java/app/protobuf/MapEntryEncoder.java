/*
 * Encodes one map entry as a small message, with the key under tag 1 and the value under tag 2.
 * Through add, a default key or value is left out.
 */
package app.protobuf;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ObjectEncoder {
    @Override
    public void encode(Object obj, Object ctx) throws IOException {
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
        ObjectEncoderContext dataOutput = (ObjectEncoderContext) ctx;
        dataOutput.add(ProtobufDataWriter.keyField, entry.getKey());
        dataOutput.add(ProtobufDataWriter.valueField, entry.getValue());
    }
}
