/*
 * Builds the head and outer tags of the app's HTML pages.
 */
package W3;

/**
 * Pieces of the app's HTML pages.
 */
public class HtmlUtils {
    public static String buildHead(String extraCss) {
        // extraCss comes after the table rules, so its rules of equal specificity override them.
        return "<head><meta charset=\"utf-8\"><style>table{border-collapse:collapse}"
                + "th,td{border:1px solid #999;padding:4px}" + extraCss + "</style></head>";
    }

    public static String wrapDocument(String body, String head) {
        return "<html>" + head + "<body>" + body + "</body></html>";
    }
}
