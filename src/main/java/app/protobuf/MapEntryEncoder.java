package app.protobuf;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements k6.d_2 {
    @Override
    public void a(Object obj, Object ctx) throws IOException {
        // One map entry becomes a nested message, with the key under tag 1 and the value under tag
        // 2.
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
        k6.e dataOutput = (k6.e) ctx;
        dataOutput.e(ProtobufDataWriter.keyField, entry.getKey());
        dataOutput.e(ProtobufDataWriter.valueField, entry.getValue());
    }
}
