// Stand-in for the device's PDF engine behind android.graphics.pdf.PdfDocument (native code that
// Robolectric's graphics do not hold): PdfDocument's own Java code runs as on a device, its native
// part is this shadow. Each page is a raster canvas over a white Bitmap of the page's content area;
// writeTo writes a plain PDF 1.4 file with one image per page. Registered for all tests in
// src/test/resources/robolectric.properties (shadows=standin.ShadowPdfDocument).
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /** An open document: its finished pages and the page being drawn. */
    private static final class Doc {
        final List<Page> pages = new ArrayList<>();
        Page current;
    }

    /** A page: its size, where its content area sits, and the content drawn. */
    private static final class Page {
        int width, height, left, bottom;
        Bitmap content;
    }

    private static final Map<Long, Doc> DOCS = new HashMap<>();
    private static long lastHandle;

    @Resetter
    public static void reset() {
        DOCS.clear();
    }

    @Implementation
    protected long nativeCreateDocument() {
        DOCS.put(++lastHandle, new Doc());
        return lastHandle;
    }

    /** A native raster canvas over the page's content area (its origin at the area's top left). */
    @Implementation
    protected static long nativeStartPage(long document, int pageWidth, int pageHeight,
            int contentLeft, int contentTop, int contentRight, int contentBottom) {
        Page page = new Page();
        page.width = pageWidth;
        page.height = pageHeight;
        page.left = contentLeft;
        page.bottom = contentBottom;
        page.content = Bitmap.createBitmap(contentRight - contentLeft, contentBottom - contentTop, Bitmap.Config.ARGB_8888);
        page.content.eraseColor(Color.WHITE);
        DOCS.get(document).current = page;
        try {
            Method init = Canvas.class.getDeclaredMethod("nInitRaster", long.class);
            init.setAccessible(true);
            return (long) init.invoke(null, page.content.getNativeInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        Doc doc = DOCS.get(document);
        doc.pages.add(doc.current);
        doc.current = null;
    }

    @Implementation
    protected void nativeClose(long document) {
        DOCS.remove(document);
    }

    /** PDF 1.4: catalog, page tree, then per page the page, its content stream and its image. */
    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        List<Page> pages = DOCS.get(document).pages;
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(3 + 3 * i).append(" 0 R ");
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        for (int i = 0; i < pages.size(); i++) {
            Page p = pages.get(i);
            int w = p.content.getWidth(), h = p.content.getHeight(), image = 5 + 3 * i;
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + p.width + " " + p.height + "] /Resources << /XObject << /Im"
                    + i + " " + image + " 0 R >> >> /Contents " + (4 + 3 * i) + " 0 R >>");
            stream(pdf, offsets, "", ("q " + w + " 0 0 " + h + " " + p.left + " " + (p.height - p.bottom) + " cm /Im" + i + " Do Q")
                    .getBytes(StandardCharsets.US_ASCII));
            int[] argb = new int[w * h];
            p.content.getPixels(argb, 0, w, 0, 0, w, h);
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (DeflaterOutputStream rgb = new DeflaterOutputStream(packed)) {
                for (int c : argb) {
                    rgb.write(c >> 16);
                    rgb.write(c >> 8);
                    rgb.write(c);
                }
            }
            stream(pdf, offsets, "/Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", packed.toByteArray());
        }
        int xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
        write(pdf, table + "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) throws IOException {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void stream(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] data) throws IOException {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n<< " + dictionary + "/Length " + data.length + " >>\nstream\n");
        pdf.write(data);
        write(pdf, "\nendstream\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
        pdf.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
