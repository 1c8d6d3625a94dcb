/*
 * Writes hand-built HTTP/1.1 responses to a client's buffered output stream and reads CR LF
 * terminated request lines from its input. Each writer builds its header block in a StringBuilder,
 * encodes it as UTF-8 and sends it through writeBytes. Unless headerOnly is set, it then sends the
 * body: a byte entry, a file streamed in 8192-byte chunks, or encoded text. writeDownload sends
 * only the header. Every response announces Connection: close, and noCache adds the same three
 * cache-suppressing headers in each writer. When a password is configured, hasWififbCookie checks
 * the request's cookie header against TokenStore.
 */
package hp.aurelionsol.kindred.http;

import android.content.Context;

import hp.aurelionsol.kindred.tokens.TokenStore;
import hp.aurelionsol.kindred.configuration.SettingsHolder;
import hp.aurelionsol.kindred.model.ByteEntry;
import hp.aurelionsol.kindred.model.NamedValue;
import hp.aurelionsol.kindred.util.format.HttpDates;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class HttpWriter {
    /**
     * Reads one request line byte by byte up to CR LF and returns the decoded text together with
     * the count of stored bytes plus 2 for the CR LF. Bytes collect in a 128-byte buffer; each
     * full buffer is decoded and appended to str, and the remainder is decoded at the end. A null
     * or empty encoding decodes with the platform default. For example, GET / followed by CR LF
     * gives the text "GET /" and the count 7.
     */
    public static NamedValue readLine(BufferedInputStream fromClient, String encoding) throws Exception {
        byte[] buf = new byte[128];
        String str = "";
        int pos = 0;
        int total = 0;
        int sawCR = 0;
        while (true) {
            int c = fromClient.read();
            // End of stream before CR LF is an error, so a truncated request never yields a
            // partial line.
            if (c == -1) {
                throw new Exception("could not read from client socket");
            } else if (c == 13) {
                // A CR only sets the flag, and a second CR in a row is rejected.
                if (sawCR != 0) {
                    throw new Exception("Found CRCR in request");
                }
                sawCR = 1;
            } else if (c == 10) {
                // LF completes the line only when it comes straight after CR.
                if (sawCR != 0) {
                    return new NamedValue(encoding != null && encoding.length() > 0 ? str + new String(buf, 0, total, encoding) : str + new String(buf, 0, total), pos + 2);
                }
                // A bare LF is neither stored nor counted in pos, so it is not part of the
                // returned count.
                sawCR = 0;
            } else if (sawCR != 0) {
                throw new Exception("Found CR* in request");
            } else {
                // The full buffer is decoded into str before the 129th byte is stored, so buf
                // never overflows.
                if (total == 128) {
                    str += encoding != null && encoding.length() > 0 ? new String(buf, 0, total, encoding) : new String(buf, 0, total);
                    total = 0;
                }
                buf[total] = (byte) c;
                pos++;
                total++;
                sawCR = 0;
            }
        }
    }

    // Drops non-ASCII characters and keeps the name from being empty or starting with a dot.
    private static String sanitizeFileName(String fileName) {
        String str = fileName.replaceAll("[^\\p{ASCII}]", "");
        if (str.length() == 0) {
            str = "1";
        }
        // For example, a name made only of non-ASCII letters followed by ".txt" is ".txt" at this
        // point and is returned as "1.txt".
        if (str.startsWith(".")) {
            return "1" + str;
        }
        return str;
    }

    /**
     * Sends an in-memory entry under its own content type. Content-Length comes from the entry's
     * data even when headerOnly suppresses the body, so a header-only reply still reports the full
     * size. useDummyDate puts a fixed date in Last-Modified instead of the current time.
     */
    public static void writeEntry(BufferedOutputStream toClient, ByteEntry entry, boolean headerOnly, boolean useDummyDate, boolean noCache) throws UnsupportedEncodingException {
        StringBuilder buf = new StringBuilder();
        buf.append("HTTP/1.1 200 OK\r\n");
        buf.append("Content-Type: " + entry.getContentType() + "\r\n");
        buf.append("Date: " + HttpDates.httpNow() + "\r\n");
        buf.append("Last-Modified: " + (useDummyDate ? "Tue, 07 Feb 2012 12:45:26 GMT" : HttpDates.httpNow()) + "\r\n");
        buf.append("Content-Length: " + entry.getData().length + "\r\n");
        if (noCache) {
            buf.append("Cache-Control: no-cache, no-store\r\n");
            buf.append("Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n");
            buf.append("Pragma: no-cache\r\n");
        }
        buf.append("Proxy-Connection: close\r\n");
        // The extra CR LF is the blank line that ends the header block; everything after it is
        // body.
        buf.append("Connection: close\r\n\r\n");
        writeBytes(toClient, buf.toString().getBytes("UTF-8"));
        if (!headerOnly) {
            writeBytes(toClient, entry.getData());
        }
    }

    /**
     * Like writeEntry, but the body is a file on disk sent with the caller's content type.
     * Content-Length is file.length() at the moment the header is built. The file is opened only
     * after the header has been sent, so if it cannot be opened the IOException comes after the
     * status line has already gone out.
     */
    public static void writeFileWithType(BufferedOutputStream toClient, File file, boolean headerOnly, boolean useDummyDate, boolean noCache, String type) throws IOException {
        BufferedInputStream in = null;
        try {
            StringBuilder buf = new StringBuilder();
            buf.append("HTTP/1.1 200 OK\r\n");
            buf.append("Content-Type: " + type + "\r\n");
            buf.append("Date: " + HttpDates.httpNow() + "\r\n");
            buf.append("Last-Modified: " + (useDummyDate ? "Tue, 07 Feb 2012 12:45:26 GMT" : HttpDates.httpNow()) + "\r\n");
            buf.append("Accept-Ranges: bytes\r\n");
            buf.append("Content-Length: " + file.length() + "\r\n");
            if (noCache) {
                buf.append("Cache-Control: no-cache, no-store\r\n");
                buf.append("Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n");
                buf.append("Pragma: no-cache\r\n");
            }
            buf.append("Proxy-Connection: close\r\n");
            buf.append("Connection: close\r\n\r\n");
            writeBytes(toClient, buf.toString().getBytes("UTF-8"));
            if (headerOnly) {
                return;
            }
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] data = new byte[8192];
            while (true) {
                int bytesRead = in.read(data, 0, data.length);
                if (bytesRead == -1) {
                    break;
                }
                // Each chunk of up to 8192 bytes is written and flushed at once, so the whole file
                // is never held in memory.
                toClient.write(data, 0, bytesRead);
                toClient.flush();
            }
            in.close();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Streams the file the same way as writeFileWithType, but always as application/octet-stream
     * with a Content-Disposition attachment header, so the browser saves it under the sanitized
     * name.
     */
    public static void writeFile(BufferedOutputStream toClient, File file, boolean headerOnly, boolean useDummyDate, boolean noCache, int ignored) throws IOException {
        BufferedInputStream in = null;
        try {
            StringBuilder buf = new StringBuilder();
            buf.append("HTTP/1.1 200 OK\r\n");
            buf.append("Content-Type: application/octet-stream\r\n");
            buf.append("Date: " + HttpDates.httpNow() + "\r\n");
            buf.append("Last-Modified: " + (useDummyDate ? "Tue, 07 Feb 2012 12:45:26 GMT" : HttpDates.httpNow()) + "\r\n");
            buf.append("Accept-Ranges: bytes\r\n");
            buf.append("Content-Length: " + file.length() + "\r\n");
            if (noCache) {
                buf.append("Cache-Control: no-cache, no-store\r\n");
                buf.append("Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n");
                buf.append("Pragma: no-cache\r\n");
            }
            buf.append("Content-Disposition: attachment; filename=\"" + sanitizeFileName(file.getName()) + "\"" + "\r\n");
            buf.append("Proxy-Connection: close\r\n");
            buf.append("Connection: close\r\n\r\n");
            writeBytes(toClient, buf.toString().getBytes("UTF-8"));
            if (headerOnly) {
                return;
            }
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[8192];
            while (true) {
                int bytesRead = in.read(buffer, 0, buffer.length);
                if (bytesRead == -1) {
                    break;
                }
                toClient.write(buffer, 0, bytesRead);
                toClient.flush();
            }
            in.close();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Builds a text reply with any status code and text. The body is encoded to UTF-8 first so
     * that Content-Length counts bytes, not characters: "é" is one char but two bytes.
     */
    public static void writeTextResponse(BufferedOutputStream toClient, String responseText, boolean headerOnly, String contentType, String status, String statusText, String redirectTo, String setCookie, Context ctx, String host, boolean useDummyDate, boolean noCache) throws UnsupportedEncodingException {
        byte[] bytes = responseText.getBytes("UTF-8");
        StringBuilder buf = new StringBuilder();
        buf.append("HTTP/1.1 " + status + " " + statusText + "\r\n");
        buf.append("Content-Type: " + contentType + ";charset=UTF-8\r\n");
        buf.append("Date: " + HttpDates.httpNow() + "\r\n");
        buf.append("Last-Modified: " + (useDummyDate ? "Tue, 07 Feb 2012 12:45:26 GMT" : HttpDates.httpNow()) + "\r\n");
        buf.append("Content-Length: " + bytes.length + "\r\n");
        if (noCache) {
            buf.append("Cache-Control: no-cache, no-store\r\n");
            buf.append("Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n");
            buf.append("Pragma: no-cache\r\n");
        }
        if (redirectTo != null && redirectTo.length() > 0) {
            buf.append("Location: http://" + host + ":" + SettingsHolder.getSettings(ctx, false).getPort() + redirectTo + "\r\n");
        }
        if (setCookie != null && setCookie.length() > 0) {
            // The value is set in a cookie named wififb with path /, which is the name
            // hasWififbCookie looks for.
            buf.append("Set-Cookie: wififb=" + setCookie + "; Path=/" + "\r\n");
        }
        buf.append("Proxy-Connection: close\r\n");
        buf.append("Connection: close\r\n\r\n");
        writeBytes(toClient, buf.toString().getBytes("UTF-8"));
        if (!headerOnly) {
            writeBytes(toClient, bytes);
        }
    }

    /**
     * Sends only the header of an attachment download, and the caller writes the body afterwards.
     * No Content-Length is sent, so the client reads until the connection closes, as Connection:
     * close announces. Checked exceptions leave through sneakyThrow, so none are declared.
     */
    public static void writeDownload(BufferedOutputStream toClient, String fileName, boolean headerOnly, boolean useDummyDate, boolean noCache, int ignored) {
        StringBuilder buf = new StringBuilder();
        try {
            buf.append("HTTP/1.1 200 OK\r\n");
            buf.append("Content-Type: application/octet-stream\r\n");
            buf.append("Date: " + HttpDates.httpNow() + "\r\n");
            buf.append("Last-Modified: " + (useDummyDate ? "Tue, 07 Feb 2012 12:45:26 GMT" : HttpDates.httpNow()) + "\r\n");
            buf.append("Accept-Ranges: bytes\r\n");
            if (noCache) {
                buf.append("Cache-Control: no-cache, no-store\r\n");
                buf.append("Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n");
                buf.append("Pragma: no-cache\r\n");
            }
            buf.append("Content-Disposition: attachment; filename=\"" + sanitizeFileName(fileName) + "\"" + "\r\n");
            buf.append("Proxy-Connection: close\r\n");
            buf.append("Connection: close\r\n\r\n");
            writeBytes(toClient, buf.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes the array in slices of at most 8192 bytes and flushes after each one. For 20,000
     * bytes the slices are 8192, 8192 and 3616; an empty array writes nothing. Any failure,
     * including IOException, is rethrown without being declared.
     */
    public static void writeBytes(BufferedOutputStream toClient, byte[] response) {
        try {
            int length = response.length;
            int offset = 0;
            int written = 8192;
            while (offset < length) {
                if (offset + written > length) {
                    written = length - offset;
                }
                toClient.write(response, offset, written);
                toClient.flush();
                offset += written;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Without a password every request passes; otherwise the wififb cookie must carry a known token.
    public static boolean hasWififbCookie(String header, Context ctx) {
        String pwd = SettingsHolder.getSettings(ctx, false).getPassword();
        if (pwd != null) {
            if (pwd.length() != 0) {
                if (header == null || header.length() == 0) {
                    return false;
                }
                // The whole header is lowercased before splitting, so both the cookie name and the
                // token passed to TokenStore are lowercase.
                String[] cookieArray = header.toLowerCase().split(";");
                if (cookieArray != null && cookieArray.length > 0) {
                    for (String value : cookieArray) {
                        // A pair with more than one '=' splits into more than two parts and is
                        // skipped, and so is a name with no value.
                        String[] cookieValue = value.split("=");
                        if (cookieValue != null && cookieValue.length == 2) {
                            // Only one leading space is stripped, which matches the "; " separator
                            // between cookies.
                            if (cookieValue[0].startsWith(" ")) {
                                cookieValue[0] = cookieValue[0].substring(1);
                            }
                            // The first wififb cookie decides the result and later ones are not
                            // examined. For "a=1; WiFiFB=abc" the second pair gives the name
                            // wififb and the token abc.
                            if (cookieValue[0].equals("wififb")) {
                                return TokenStore.isKnownToken(cookieValue[1]);
                            }
                        }
                    }
                    return false;
                }
                return false;
            }
        }
        return true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the compiler lets any Throwable through. The
        // RuntimeException return type lets callers write throw sneakyThrow(e), so flow analysis
        // sees that the branch ends there.
        throw (T) thrown;
    }
}
