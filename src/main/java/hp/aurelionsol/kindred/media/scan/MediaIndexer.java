package hp.aurelionsol.kindred.media.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that asks the media scanner to index files and removes rows from the
 * MediaStore audio, image and video tables by file path.
 */
public class MediaIndexer
        implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection scanner;
    private static volatile MediaIndexer instance = null;
    private ContentResolver resolver;
    private String selection;
    private Uri[] contentUris;
    // Paths asked for before the scanner connected; scanned once it has.
    private final List<String> pendingPaths = new ArrayList<String>();

    private MediaIndexer(Context context) {
        scanner = new MediaScannerConnection(context, this);

        try {
            resolver = context.getContentResolver();
            // Matches a row by its absolute file path; the path is always passed as a selection
            // argument, not joined into the query text.
            selection = MediaStore.MediaColumns.DATA + "=?";
            contentUris = new Uri[] {
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            };

        } catch (Exception ex) {}
    }

    /**
     * Double-checked creation: the volatile field lets later callers skip the lock. Only the first
     * caller's context is ever used.
     */
    public static MediaIndexer getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaIndexer.class) {
                if (instance == null) {
                    instance = new MediaIndexer(context);
                } //if
            } //synchronized
        } //if

        return instance;
    } //getInstance

    private boolean deleteRow(ContentResolver resolver, Uri dataUri,
                                     String where, String[] selectionArgs) {
        int delRec = resolver.delete(dataUri, where, selectionArgs);
        // return true if exactly one record was deleted
        return (delRec == 1);
    } //deleteRow

    @Override
    public void onMediaScannerConnected() {
        // The connection calls this holding its own lock, the one scanFile takes, so one lock
        // guards the pending paths.
        synchronized (scanner) {
            for (String path : pendingPaths) {
                scanner.scanFile(path, null);
            } //for
            pendingPaths.clear();
        } //synchronized
    } //onMediaScannerConnected

    public void connect() {
        try {
            if ( !scanner.isConnected() ) {
                scanner.connect();
            } //if

        } catch (Exception ex) {
        } //try-catch
    } //connect

    @Override
    public void onScanCompleted(String path, Uri uri) {
    } //onScanCompleted

    /**
     * Connects on demand. Connecting may finish later, so until then the path waits for
     * onMediaScannerConnected. With a null MIME type, the scanner infers the type from the file
     * extension.
     */
    public void scanFile(String path) {
        try {
            synchronized (scanner) {
                if ( !scanner.isConnected() ) {
                    pendingPaths.add(path);
                    scanner.connect();
                    return;
                } //if

                scanner.scanFile(path, null);
            } //synchronized

        } catch (Exception ex) {
        } //try-catch
    } //scanFile

    public void disconnect() {
        try {
            if ( scanner.isConnected() ) {
                scanner.disconnect();
            } //if

        } catch (Exception ex) {
        } //try-catch
    } //disconnect

    /**
     * Tries audio, then images, then video, and stops at the first table where exactly one row was
     * removed. A path with no row in any table deletes nothing.
     */
    public void deleteFile(String path) {
        try {
            String[] selectionArgs = new String[] { path };

            for (Uri contentUri : contentUris) {
                if (deleteRow(resolver, contentUri, selection, selectionArgs)) {
                    break;
                } //if
            } //for
        } catch (Exception ex) {
        } //try-catch
    } //deleteFile
} //MediaIndexer
