/*
 * Resolves a file name to a MIME type from a fixed table of image, PDF, Office and plain-text
 * extensions, filled once in a static initializer.
 */
package hp.aurelionsol.kindred.http;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {
    /**
     * A raw map from a lowercase extension, without the dot, to its MIME type. Keys must be
     * lowercase because lookups lowercase the extension.
     */
    private static Map mimeTypes = new HashMap();

    static {
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("jpe", "image/jpeg");
        mimeTypes.put("bmp", "image/bmp");
        mimeTypes.put("gif", "image/gif");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("dot", "application/msword");
        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("xla", "application/vnd.ms-excel");
        mimeTypes.put("xlc", "application/vnd.ms-excel");
        mimeTypes.put("xlm", "application/vnd.ms-excel");
        mimeTypes.put("xls", "application/vnd.ms-excel");
        mimeTypes.put("xlt", "application/vnd.ms-excel");
        mimeTypes.put("xlw", "application/vnd.ms-excel");
        mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        mimeTypes.put("msg", "application/vnd.ms-outlook");
        mimeTypes.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put("pps", "application/vnd.ms-powerpoint");
        mimeTypes.put("pot", "application/vnd.ms-powerpoint");
        mimeTypes.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
        mimeTypes.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put("sldx", "application/vnd.openxmlformats-officedocument.presentationml.slide");
        mimeTypes.put("mdb", "application/x-msaccess");
        mimeTypes.put("txt", "text/plain");
        // XML and .properties files are mapped to plain text.
        mimeTypes.put("xml", "text/plain");
        mimeTypes.put("properties", "text/plain");
    }

    /**
     * Takes the text after the last dot, lowercases it and looks it up. "Report.PDF" gives
     * application/pdf, and "archive.tar.gz" looks up only gz and gets null. A name with no dot, or
     * one ending in a dot, also gets null, so callers must handle null.
     */
    public static String getMimeType(String fileName) {
        int pos = fileName.lastIndexOf(".");
        if (pos >= 0) {
            String ext = fileName.substring(pos + 1).toLowerCase();
            if (mimeTypes.containsKey(ext)) {
                return (String) mimeTypes.get(ext);
            }
        }
        return null;
    }
}
