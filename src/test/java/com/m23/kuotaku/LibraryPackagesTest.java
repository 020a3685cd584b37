/*
 * Tests several library-style packages through their public calls: a protobuf encoder fed by
 * registered object and value encoders, a topic operation queue rebuilt from saved preferences, a
 * parcel creator that reads a RemoteMessage back, integer ranges and progressions, and two value
 * classes. The protobuf tests build encoders with encoders() and run them through hex(), which
 * encodes a root object and compares the output as uppercase hex. Each test builds its own
 * objects; the only shared state is the Robolectric application's preferences.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.messaging.BundleParcelCreator;
import app.messaging.TopicOperationQueue;
import app.model.ItemList;
import app.model.TripleKey;
import app.protobuf.ProtobufEncoder;
import app.range.IntProgression;
import app.range.IntRange;
import element.Identifier;
import element.Level;

/** The library-like packages the app keeps as public calls: app.protobuf, app.messaging, app.range, app.model. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPackagesTest {
    /**
     * Item with a text field under tag 1 and an int field under tag 2, encoded by the
     * ObjectEncoder registered in encoders().
     */
    static final class Barang {
        final String nama;
        final int harga;

        Barang(String nama, int harga) {
            this.nama = nama;
            this.harga = harga;
        }
    }

    /**
     * Order whose encoder writes fixed values for tags 1, 2, 4 and 5, the item list under tag 3
     * and the free-form lain under tag 6, so lain can hold a nested object, a value-encoded type
     * or an unregistered type.
     */
    static final class Pesanan {
        final List<Barang> barang;
        final Object lain;

        Pesanan(Object lain, Barang... barang) {
            this.barang = Arrays.asList(barang);
            this.lain = lain;
        }
    }

    /**
     * Builds a field descriptor carrying an AtProtobuf tag. The encoder takes the field number
     * from this tag, and the last assertion of the second test expects a field added without one
     * to throw.
     */
    private static FieldDescriptor field(String name, int tag) {
        return FieldDescriptor.builder(name).withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    /**
     * A new holder on each call, so a test that registers extra value encoders cannot affect
     * another test.
     */
    private static ProtobufEncoder.EncoderHolder encoders() {
        return new ProtobufEncoder.EncoderHolder()
                .registerEncoder(Barang.class, (ObjectEncoder<Barang>) (b, ctx) -> ctx.add(field("nama", 1), b.nama).add(field("harga", 2), b.harga))
                .registerEncoder(Pesanan.class, (ObjectEncoder<Pesanan>) (p, ctx) -> ctx.add(field("id", 1), "T1").add(field("total", 2), 300L)
                        .add(field("barang", 3), p.barang).add(field("tag", 4), Collections.singletonMap("a", 1))
                        .add(field("lunas", 5), true).add(field("lain", 6), p.lain));
    }

    /**
     * Each byte becomes two uppercase hex digits, so a one-byte varint such as 1 appears as "01".
     */
    private static String hex(Object root, ProtobufEncoder.EncoderHolder encoders) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encoders.build().encode(root, out);
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    /**
     * Keys follow the protobuf rule tag << 3 | wire type: 0A is tag 1, length-delimited; 10 is tag
     * 2, varint. 300 becomes AC 02 (low seven bits 44 plus the 0x80 continuation flag, then 300 >>
     * 7 = 2), and 5000 becomes 88 27 (5000 & 0x7F = 8 plus 0x80, then 39 = 0x27). The null lain
     * writes no tag 6 at all.
     */
    @Test
    public void protobufEncoderWritesAnObjectGraph() throws Exception {
        // id "T1" | total 300 | barang ("Pulsa", 5000) | barang ("Data", 0: skipped) | map {a: 1} | lunas true
        assertEquals("0A025431" + "10AC02" + "1A0A0A0550756C7361108827" + "1A060A0444617461" + "22050A01611001" + "2801",
                hex(new Pesanan(null, new Barang("Pulsa", 5000), new Barang("Data", 0)), encoders()));
    }

    @Test
    public void protobufDefaultsValueEncodersAndMissingEncoders() throws Exception {
        // Duration writes one value and Period writes two. Both ride on the shared encoders, so
        // the Pesanan encoder puts them under field 6 through its lain field.
        ProtobufEncoder.EncoderHolder enc = encoders()
                .registerEncoder(Duration.class, (ValueEncoder<Duration>) (d, ctx) -> ctx.add((int) d.getSeconds()))
                .registerEncoder(Period.class, (ValueEncoder<Period>) (p, ctx) -> ctx.add(p.getDays()).add(p.getMonths()));
        // an empty message is kept as a list element (1A00) but left out as a field (6)
        assertEquals("0A025431" + "10AC02" + "1A00" + "22050A01611001" + "2801",
                hex(new Pesanan(new Barang("", 0), new Barang("", 0)), enc));
        // a value encoder writes one plain value under the field: field 6, varint 3; a second value throws
        assertTrue(hex(new Pesanan(Duration.ofSeconds(3)), enc).endsWith("28013003"));
        assertThrows(EncodingException.class, () -> hex(new Pesanan(Period.of(0, 1, 2)), enc));
        assertThrows(EncodingException.class, () -> hex(new Pesanan(new Object()), enc));        // no encoder: fallback
        assertThrows(EncodingException.class, () -> hex("root", enc));                          // root without encoder
        assertThrows(EncodingException.class, () -> hex(new Barang(null, 1), new ProtobufEncoder.EncoderHolder()
                .registerEncoder(Barang.class, (ObjectEncoder<Barang>) (b, ctx) -> ctx.add("plain", b.harga)))); // no tag
    }

    /**
     * The saved text is a comma-separated list, and the test expects a trailing comma to end the
     * last entry. "S!promo,,U!lama," gives two operations with the empty entry dropped, while
     * "S!promo" with no trailing comma gives none.
     */
    @Test
    public void topicQueueIsReloadedFromItsSavedText() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("topics", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the text is in place before create() reads it.
        prefs.edit().putString("topic_operation_queue", "S!promo,,U!lama,").commit();
        // Runnable::run as the executor runs any queued task inline on the test thread.
        assertEquals(Arrays.asList("S!promo", "U!lama"), new ArrayList<>(TopicOperationQueue.create(prefs, Runnable::run).operations));
        prefs.edit().putString("topic_operation_queue", "S!promo").commit();
        assertTrue(TopicOperationQueue.create(prefs, Runnable::run).operations.isEmpty());
    }

    @Test
    public void parcelledRemoteMessageIsReadBack() {
        RemoteMessage message = new RemoteMessage.Builder("kuotaku@fcm.googleapis.com").addData("tipe", "notif").build();
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must go back to 0 before
        // createFromParcel reads the message.
        parcel.setDataPosition(0);
        RemoteMessage back = (RemoteMessage) new BundleParcelCreator().createFromParcel(parcel);
        assertEquals("notif", back.getData().get("tipe"));
        assertEquals("kuotaku@fcm.googleapis.com", back.getTo());
    }

    /**
     * Copies any Iterable into a list so its elements can be compared with assertEquals.
     */
    private static List<Integer> list(Iterable<Integer> values) {
        List<Integer> out = new ArrayList<>();
        values.forEach(out::add);
        return out;
    }

    @Test
    public void rangesAndProgressionsStepToTheirLastReachableValue() {
        // The progression stops at the last value its step reaches without passing the bound: 0,
        // 3, 6, 9, because 12 > 10. The descending case gives 10, 6, 2, because -2 < 1.
        assertEquals(Arrays.asList(0, 3, 6, 9), list(new IntProgression(0, 10, 3)));
        assertEquals(Arrays.asList(10, 6, 2), list(new IntProgression(10, 1, -4)));
        // IntRange includes both ends, and its toString joins them with "..".
        assertEquals(Arrays.asList(1, 2, 3), list(new IntRange(1, 3)));
        assertEquals("1..3", new IntRange(1, 3).toString());
    }

    @Test
    public void progressionRefusesAStepOfZeroOrMinValue() {
        // Both a step of 0 and Integer.MIN_VALUE must be rejected in the constructor, before any
        // iteration.
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(0, 5, 0));
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(0, 5, Integer.MIN_VALUE));
    }

    @Test
    public void keysAndItemListsPrintAndCompare() {
        TripleKey key = new TripleKey(new Identifier("device-1"), new Identifier("Telkomsel"), new Level(3));
        // toString prints the identifiers and the level in order and writes null for missing
        // parts. Equality depends on the order of the identifiers and on the level, as the two
        // assertNotEquals show.
        assertEquals("[ device-1 , Telkomsel : 3 ]", key.toString());
        assertEquals("[ device-1 , null : null ]", new TripleKey(new Identifier("device-1"), null, null).toString());
        assertEquals(key, new TripleKey(new Identifier("device-1"), new Identifier("Telkomsel"), new Level(3)));
        assertNotEquals(key, new TripleKey(new Identifier("Telkomsel"), new Identifier("device-1"), new Level(3)));
        assertNotEquals(key, new TripleKey(new Identifier("device-1"), new Identifier("Telkomsel"), new Level(4)));

        ArrayList<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        ItemList list = new ItemList(1, items);
        // Adding "c" after construction must not show up in the list, and the two ItemLists are
        // expected to be equal even though their first arguments (1 and 2) differ.
        items.add("c");
        assertEquals("{ [a, b] }", list.toString());
        assertEquals(list, new ItemList(2, new ArrayList<>(Arrays.asList("a", "b"))));
    }
}
