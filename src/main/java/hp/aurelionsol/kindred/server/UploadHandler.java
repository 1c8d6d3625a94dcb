/*
 * Receives browser form posts on a raw HTTP stream: "/postfile" saves a multipart file upload to a
 * folder and can unpack it as a ZIP, and "/auth" checks a posted password. The upload path reads
 * the form fields line by line through HttpWriter.readLine and counts every byte consumed, so it
 * can work out how long the file body is. While writing and extracting, it keeps publishing status
 * records to HandlerRegistry under the client's identifier. Both paths end with a 303 redirect
 * through HttpWriter, and any failure is rethrown unchecked via sneakyThrow.
 */
package hp.aurelionsol.kindred.server;

import android.content.Context;

import hp.aurelionsol.kindred.configuration.SettingsHolder;
import hp.aurelionsol.kindred.media.scan.MediaIndexer;
import hp.aurelionsol.kindred.model.FileSizes;
import hp.aurelionsol.kindred.model.NamedValue;
import hp.aurelionsol.kindred.tokens.TokenStore;
import hp.aurelionsol.kindred.web.cache.HandlerRegistry;
import hp.aurelionsol.kindred.files.FileUtils;
import hp.aurelionsol.kindred.http.HttpWriter;
import hp.aurelionsol.kindred.netinfo.DataUsageTracker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Handles multipart file uploads (with progress tracking and ZIP extraction) and login form posts. */
public class UploadHandler {

    /**
     * Reads and throws away the rest of the request body, from bytesRead up to contentLength, in
     * chunks of at most 8192 bytes, so the stream ends up positioned after the body. For example,
     * with 500 read and a length of 20000, it reads 8192, 8192, then 3116. It stops early at end
     * of stream, and any exception is swallowed.
     */
    private static void skipBytes(int bytesRead, int contentLength, BufferedInputStream input) {
        try {
            int CHUNK_SIZE = 8192;
            int readLength = CHUNK_SIZE;
            byte[] buffer = new byte[CHUNK_SIZE];
            int totalCount = bytesRead;
            while (totalCount < contentLength) {
                if ((totalCount + CHUNK_SIZE) > contentLength) {
                    readLength = (contentLength - totalCount);
                }
                int count = input.read(buffer, 0, readLength);
                if (count < 0) {
                    break;
                }
                totalCount += count;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the request to the upload or the login branch by comparing the path without regard to
     * case; any other path reads nothing and writes no response. contentLength is the declared
     * body size, and the upload branch uses it both to size the file and to drain leftovers.
     */
    public static void handleRequest(BufferedInputStream input, BufferedOutputStream output, String requestUrl, int contentLength, FileOutputStream inMemLogStream, Context context, String host) {
        try {
            String partHeader = "";
            String multipartBoundary = "";
            String line = "";
            String fileName = "";
            String zipIdentifier = "";
            String folderPath = "";
            String overWriteFlag = "";
            String extractZipFlag = "";
            FileOutputStream outputStream = null;
            BufferedOutputStream bos = null;
            ZipInputStream zis = null;
            boolean extractionFailed = false;
            // Raw bytes consumed from the body so far; the file length and the final drain are
            // both worked out from it.
            int totalBytesRead = 0;
            int remainingLength = 0;
            int CHUNK_SIZE = 8192;
            if (requestUrl.toLowerCase().equals("/postfile")) {
                try {
                    // The first line is the multipart boundary. Each readLine result carries the
                    // decoded text and the byte count consumed, and every count is added to
                    // totalBytesRead.
                    NamedValue multipartBoundaryHolder = HttpWriter.readLine(input, null);
                    multipartBoundary = multipartBoundaryHolder.line;
                    totalBytesRead += multipartBoundaryHolder.bytesRead;
                    if (multipartBoundary.length() == 0) {
                        throw new Exception("could not get boundary");
                    }
                    // The fields are expected in a fixed order: identifier, path, overwrite flag
                    // and zip flag. Each is laid out as a header line, a blank line, the value
                    // line and a boundary line. The keyword must appear after position 0 of the
                    // header line, so a header that begins with it does not match.
                    NamedValue nextLine = HttpWriter.readLine(input, null);
                    partHeader = nextLine.line;
                    totalBytesRead += nextLine.bytesRead;
                    if (partHeader != null && partHeader.length() > 0 && partHeader.indexOf("identifier") > 0) {
                        nextLine = HttpWriter.readLine(input, null);
                        totalBytesRead += nextLine.bytesRead;
                        nextLine = HttpWriter.readLine(input, null);
                        zipIdentifier = nextLine.line;
                        totalBytesRead += nextLine.bytesRead;
                    } else {
                        zipIdentifier = "";
                    }
                    nextLine = HttpWriter.readLine(input, null);
                    totalBytesRead += nextLine.bytesRead;
                    nextLine = HttpWriter.readLine(input, null);
                    partHeader = nextLine.line;
                    totalBytesRead += nextLine.bytesRead;
                    if (partHeader != null && partHeader.length() > 0 && partHeader.indexOf("path") > 0) {
                        nextLine = HttpWriter.readLine(input, null);
                        totalBytesRead += nextLine.bytesRead;
                        nextLine = HttpWriter.readLine(input, null);
                        folderPath = nextLine.line;
                        totalBytesRead += nextLine.bytesRead;
                    } else {
                        folderPath = "";
                    }
                    nextLine = HttpWriter.readLine(input, null);
                    totalBytesRead += nextLine.bytesRead;
                    nextLine = HttpWriter.readLine(input, null);
                    partHeader = nextLine.line;
                    totalBytesRead += nextLine.bytesRead;
                    if (partHeader != null && partHeader.length() > 0 && partHeader.indexOf("over") > 0) {
                        nextLine = HttpWriter.readLine(input, null);
                        totalBytesRead += nextLine.bytesRead;
                        nextLine = HttpWriter.readLine(input, null);
                        overWriteFlag = nextLine.line;
                        totalBytesRead += nextLine.bytesRead;
                    }
                    nextLine = HttpWriter.readLine(input, null);
                    totalBytesRead += nextLine.bytesRead;
                    nextLine = HttpWriter.readLine(input, null);
                    partHeader = nextLine.line;
                    totalBytesRead += nextLine.bytesRead;
                    if (partHeader != null && partHeader.length() > 0 && partHeader.indexOf("zip") > 0) {
                        nextLine = HttpWriter.readLine(input, null);
                        totalBytesRead += nextLine.bytesRead;
                        nextLine = HttpWriter.readLine(input, null);
                        extractZipFlag = nextLine.line;
                        totalBytesRead += nextLine.bytesRead;
                    } else {
                        extractZipFlag = "";
                    }
                    // The file part's headers are read only when both an identifier and a folder
                    // were given, and they are decoded as UTF-8 so non-ASCII file names survive.
                    // The loop ends at the blank line that separates the headers from the file
                    // bytes.
                    if (zipIdentifier != null && zipIdentifier.length() > 0 && folderPath != null && folderPath.length() > 0) {
                        while (true) {
                            nextLine = HttpWriter.readLine(input, "UTF-8");
                            line = nextLine.line;
                            totalBytesRead += nextLine.bytesRead;
                            if (line.length() == 0) break;
                            int index = line.indexOf(":");
                            String headerName = "";
                            if (index > 0) {
                                headerName = line.substring(0, index).toLowerCase();
                            }
                            if (headerName.equals("content-disposition")) {
                                // Takes the text between the first pair of quotes after "filename"
                                // and keeps only what follows the last slash or backslash. For
                                // example, filename="C:\docs\a.txt" becomes "a.txt". A
                                // Content-Disposition line that yields no name aborts the upload.
                                index = line.indexOf("filename");
                                if (index > 0) {
                                    String tempLine = line.substring(index);
                                    index = tempLine.indexOf("\"");
                                    if (index > 0) {
                                        tempLine = tempLine.substring(index + 1);
                                        index = tempLine.indexOf("\"");
                                        if (index > 0) {
                                            tempLine = tempLine.substring(0, index);
                                            index = tempLine.lastIndexOf("/");
                                            int index2 = tempLine.lastIndexOf("\\");
                                            if (index >= 0 || index2 >= 0) {
                                                if (index > index2) {
                                                    tempLine = tempLine.substring(index + 1);
                                                } else {
                                                    tempLine = tempLine.substring(index2 + 1);
                                                }
                                            }
                                            fileName = tempLine;
                                        }
                                    }
                                }
                                if (fileName.length() == 0) {
                                    throw new Exception("could not get filename!");
                                }
                            }
                        }
                    }
                    // If any required field is missing, nothing is written, but the finally block
                    // still drains the body and redirects.
                    if (multipartBoundary.length() > 0 && fileName.length() > 0 && overWriteFlag.length() > 0 && extractZipFlag.length() > 0) {
                        // The file bytes are the body minus everything already read and minus the
                        // closing trailer: CRLF, the boundary, two dashes and CRLF, which is the
                        // boundary length plus six. For example, 1000 - 300 - (40 + 2) - 4 = 654
                        // bytes of file content.
                        remainingLength = contentLength - totalBytesRead - (multipartBoundary.length() + 2) - 4;
                        // With the "z" flag the upload is stored as "<identifier>.zip", which is
                        // the same name deleteZipFile later removes.
                        if (extractZipFlag.equals("z")) {
                            fileName = zipIdentifier + ".zip";
                        }
                        // A folder of "/" is joined without an extra slash. "/sdcard/Download"
                        // plus "a.txt" becomes "/sdcard/Download/a.txt".
                        File newFile = new File(folderPath + (folderPath.equals("/") ? fileName : "/" + fileName));
                        boolean skipWriting = false;
                        // When overwriting is refused and the file exists, the status becomes "X"
                        // and nothing is written. The unread bytes are left for skipBytes in the
                        // finally block.
                        if (overWriteFlag.equalsIgnoreCase("n") && newFile.exists()) {
                            HandlerRegistry.putStatus(zipIdentifier, new FileSizes(0, 0, "X"));
                            skipWriting = true;
                        }
                        if (!skipWriting) {
                            outputStream = new FileOutputStream(newFile);
                            int count;
                            byte buffer[] = new byte[CHUNK_SIZE];
                            int writeLength = CHUNK_SIZE;
                            int currentPosition = 0;
                            // Publishes the total before the first chunk, so anyone polling the
                            // identifier sees the expected size straight away.
                            HandlerRegistry.putStatus(zipIdentifier, new FileSizes(remainingLength, currentPosition, "P"));
                            // Reads exactly remainingLength bytes, so the closing boundary stays
                            // unread and is later drained by skipBytes. Each chunk updates the
                            // status with the current position.
                            while (currentPosition < remainingLength) {
                                if ((currentPosition + writeLength) > remainingLength) {
                                    writeLength = (remainingLength - currentPosition);
                                }
                                count = input.read(buffer, 0, writeLength);
                                currentPosition += count;
                                totalBytesRead += count;
                                outputStream.write(buffer, 0, count);
                                HandlerRegistry.putStatus(zipIdentifier, new FileSizes(remainingLength, currentPosition, "P"));
                            }
                            outputStream.close();
                            // Counts the file's byte length as received data.
                            DataUsageTracker.getInstance(context).addRx(remainingLength);
                            if (extractZipFlag.equals("z")) {
                                HandlerRegistry.putStatus(zipIdentifier, new FileSizes(remainingLength, currentPosition, "EX"));
                                ZipEntry ze;
                                // The archive is reopened from the file just written, so
                                // extraction begins only after the whole upload is on disk.
                                zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(newFile)));
                                while (true) {
                                    try {
                                        ze = zis.getNextEntry();
                                        if (ze == null) {
                                            break;
                                        }
                                        File entryFile = new File(folderPath + (folderPath.equals("/") ? ze.getName() : "/" + ze.getName()));
                                        // Entries whose resolved path falls outside the target
                                        // folder are rejected. The exception is caught just below,
                                        // marks the extraction as failed, and the loop moves on to
                                        // the next entry.
                                        if (!isInsideFolder(folderPath, entryFile)) {
                                            throw new Exception("zip entry outside target folder");
                                        }
                                        // When overwriting is refused, entries that already exist
                                        // are skipped silently and do not count as failures.
                                        if (overWriteFlag.equalsIgnoreCase("n") && entryFile.exists()) {
                                            continue;
                                        }
                                        if (ze.isDirectory()) {
                                            if (!entryFile.exists()) {
                                                if (!entryFile.mkdirs()) {
                                                    extractionFailed = true;
                                                }
                                            }
                                        } else {
                                            String pathToCreate = folderPath + (folderPath.equals("/") ? ze.getName() : "/" + ze.getName());
                                            // Parent directories are created only when the path
                                            // contains a slash after its first character.
                                            if (pathToCreate.lastIndexOf("/") > 0) {
                                                FileUtils.createParentDirs(pathToCreate);
                                            }
                                            byte[] buffer2 = new byte[CHUNK_SIZE];
                                            bos = new BufferedOutputStream(new FileOutputStream(entryFile), CHUNK_SIZE);
                                            int count2;
                                            while ((count2 = zis.read(buffer2, 0, CHUNK_SIZE)) != -1) {
                                                bos.write(buffer2, 0, count2);
                                            }
                                            bos.flush();
                                            bos.close();
                                            // Each extracted file is handed to the media indexer
                                            // as soon as it is closed.
                                            MediaIndexer.getInstance(context).scanFile(folderPath + (folderPath.equals("/") ? ze.getName() : "/" + ze.getName()));
                                        }
                                    } catch (Exception entryException) {
                                        try {
                                            if (bos != null) {
                                                bos.close();
                                            }
                                        } catch (IOException closeException) {
                                        }
                                        // A failing entry marks the extraction as failed; the remaining entries are still processed.
                                        extractionFailed = true;
                                    }
                                }
                                // The final status is "F" only if no entry failed; otherwise it is
                                // "XE". Either way the uploaded archive is deleted afterwards.
                                if (!extractionFailed) {
                                    HandlerRegistry.putStatus(zipIdentifier, new FileSizes(remainingLength, currentPosition, "F"));
                                } else {
                                    HandlerRegistry.putStatus(zipIdentifier, new FileSizes(remainingLength, currentPosition, "XE"));
                                }
                                deleteZipFile(zipIdentifier, folderPath);
                            } else {
                                // A plain upload is indexed and marked "F" once the whole file is
                                // on disk.
                                MediaIndexer.getInstance(context).scanFile(folderPath + (!folderPath.equals("/") ? "/" + fileName : fileName));
                                HandlerRegistry.putStatus(zipIdentifier, new FileSizes(remainingLength, currentPosition, "F"));
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure sets status "E" for the identifier, if there is one, and then
                    // propagates after the finally block runs.
                    if (zipIdentifier != null && zipIdentifier.length() > 0) {
                        HandlerRegistry.putStatus(zipIdentifier, new FileSizes(0, 0, "E"));
                    }
                    throw ex;
                } finally {
                    // Whatever happened, the unread rest of the body is consumed before the
                    // response is written, so the reply does not land in the middle of an unread
                    // request. contentLength must not be negative for this.
                    if (contentLength >= 0 && totalBytesRead < contentLength) {
                        skipBytes(totalBytesRead, contentLength, input);
                    }
                    // Every upload outcome redirects to "/upload"; success or failure is reported
                    // only through the registry status.
                    HttpWriter.writeTextResponse(output, "<html><head></head><body></body></html>", false, "text/html", "303", "See Other", "/upload", null, context, host, false, false);
                    if (zis != null) {
                        zis.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    // The archive is also deleted on the failure path. deleteZipFile checks that
                    // the file exists first, so a second delete after extraction does nothing.
                    if (extractZipFlag != null && extractZipFlag.length() > 0) {
                        if (extractZipFlag.equals("z")) {
                            if (zipIdentifier != null && zipIdentifier.length() > 0 && folderPath != null && folderPath.length() > 0) {
                                deleteZipFile(zipIdentifier, folderPath);
                            }
                        }
                    }
                }
            } else if (requestUrl.toLowerCase().equals("/auth")) {
                String requestBody = "";
                StringBuilder sb = new StringBuilder();
                // Reads exactly contentLength bytes into a buffer of that size, decoding each
                // chunk as UTF-8 and appending it.
                byte buffer[] = new byte[contentLength];
                int currentCount = 0;
                int readSize = contentLength;
                int count = 0;
                while (currentCount < contentLength) {
                    if ((currentCount + readSize) > contentLength) {
                        readSize = (contentLength - currentCount);
                    }
                    count = input.read(buffer, 0, readSize);
                    currentCount += count;
                    sb.append(new String(buffer, 0, count, "UTF-8"));
                }
                requestBody = sb.toString();
                boolean isPasswordValid = false;
                if (requestBody != null && requestBody.length() > 0) {
                    // Parses the body as a URL-encoded form. Pairs that do not split into exactly
                    // two parts are skipped: both "password=" and "a=b=c" are ignored. The field
                    // name is matched without regard to case, and its value is URL-decoded before
                    // it is compared with the stored password.
                    String[] fields = requestBody.split("&");
                    if (fields != null && fields.length > 0) {
                        for (int i = 0; i < fields.length; i++) {
                            String[] fields2 = fields[i].split("=");
                            if (fields2 == null || fields2.length != 2) {
                                continue;
                            }
                            if (fields2[0].equalsIgnoreCase("password")) {
                                fields2[1] = URLDecoder.decode(fields2[1], "UTF-8");
                                String sitePassword = SettingsHolder.getSettings(context, false).getPassword();
                                if (fields2[1].equals(sitePassword)) {
                                    isPasswordValid = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // On a match, a new token from TokenStore goes with the redirect to "/browse".
                // Otherwise the client is sent to "/login" with no token.
                if (isPasswordValid) {
                    String sessionToken = TokenStore.generateToken();
                    HttpWriter.writeTextResponse(output, "<html><head></head><body></body></html>", false, "text/html", "303", "See Other", "/browse", sessionToken, context, host, false, false);
                } else {
                    HttpWriter.writeTextResponse(output, "<html><head></head><body></body></html>", false, "text/html", "303", "See Other", "/login", null, context, host, false, false);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions without declaring them, so the caller sees the original
            // throwable unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments. Adding a trailing separator before
     * the prefix test stops "/data/ab" from counting as inside "/data/a". The folder itself counts
     * as inside.
     */
    private static boolean isInsideFolder(String folderPath, File file) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Removes "<zipID>.zip" from the given folder if it is there, joining the path the same way
     * the upload did; the result of the delete is not checked.
     */
    private static void deleteZipFile(String zipID, String path) {
        String deleteFile = zipID + ".zip";
        File file = new File(path + (!path.equals("/") ? "/" + deleteFile : deleteFile));
        if (file.exists()) {
            file.delete();
        }
    }

    /** Rethrows any throwable unchecked, so the handler needs no throws clause. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
