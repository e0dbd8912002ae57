package attrs;

import com.zenvotro.nicev.R;

/**
 * The widget library's attribute arrays.
 */
public class Styleable {
    public static final int[] pdfViewerAttrs = R.styleable.NicePdfViewer;
}
