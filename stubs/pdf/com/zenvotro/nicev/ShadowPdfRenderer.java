package com.zenvotro.nicev;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the host's missing native PDF renderer: Robolectric has no native PDF library behind
 * PdfRenderer, so this plain stand-in reads the page count and the first MediaBox from the file, and
 * records where each page was last rendered. robolectric.properties registers it and its ShadowPage.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /** Page index to its rectangle in the bitmap at its last render. */
    public static final Map<Integer, RectF> rendered = new HashMap<>();
    static int width, height;
    private int count;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor fd) throws IOException {
        String pdf = new String(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), "ISO-8859-1");
        count = pdf.split("/Type\\s*/Page\\b", -1).length - 1;
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)").matcher(pdf);
        box.find();
        width = Integer.parseInt(box.group(1));
        height = Integer.parseInt(box.group(2));
    }

    @Implementation
    protected int getPageCount() {
        return count;
    }

    @RealObject
    private PdfRenderer real;

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.index = index;
        }

        @Implementation
        protected int getWidth() {
            // Every page reports the first MediaBox size found, unlike PdfRenderer, which gives
            // each page's own size.
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
            // This stub draws nothing into the bitmap and ignores clip and mode, unlike
            // PdfRenderer, which draws the page.
            RectF r = new RectF(0, 0, width, height);
            transform.mapRect(r);
            rendered.put(index, r);
        }

        @Implementation
        protected void close() {
        }
    }
}
