/*
 * Measures total and used space in megabytes for external storage and for the data partition
 * through StatFs. It also works out each one's used share as a whole percentage and returns all
 * the figures, formatted, in a MediaInfo. The two measurements are independent, so a failure in
 * one leaves the other intact.
 */
package hp.aurelionsol.kindred.storage;

import android.os.Environment;
import android.os.StatFs;

import hp.aurelionsol.kindred.model.MediaInfo;
import hp.aurelionsol.kindred.util.format.FloatFormat;

public class DiskUsage {
    public static MediaInfo getDiskUsage() {
        float totalExternalStorage = 0.0f;
        float usedExternalStorage = 0.0f;
        float totalDataStorage = 0.0f;
        float usedDataStorage = 0.0f;
        int externalPercentage = 0;
        int dataPercentage = 0;
        try {
            // External storage is measured only when it is mounted; otherwise its figures stay
            // zero.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long blockSize = stat.getBlockSize();
                // The long block size keeps the product from overflowing int. For example,
                // 1,000,000 blocks of 4096 bytes is 3906.25 MB.
                totalExternalStorage = ((stat.getBlockCount() * blockSize) / 1024.0f) / 1024.0f;
                // Used space is all blocks minus the blocks still available.
                usedExternalStorage = (((stat.getBlockCount() - stat.getAvailableBlocks()) * blockSize) / 1024.0f) / 1024.0f;
                // The int cast truncates: with 3906.25 MB total and 1000 MB used the result is
                // 25.6, stored as 25. A zero total gives NaN, which casts to 0.
                externalPercentage = (int) ((100.0f * usedExternalStorage) / totalExternalStorage);
            }
        } catch (Exception e) {
            // A failure zeroes both sizes, and because the percentage is assigned last in the
            // block it is still 0.
            totalExternalStorage = 0.0f;
            usedExternalStorage = 0.0f;
        }
        try {
            // The data directory gets the same arithmetic, but without a mount check.
            StatFs stat2 = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long blockSize2 = stat2.getBlockSize();
            totalDataStorage = ((stat2.getBlockCount() * blockSize2) / 1024.0f) / 1024.0f;
            usedDataStorage = (((blockSize2 * (stat2.getBlockCount() - stat2.getAvailableBlocks())) / 1024.0f) / 1024.0f);
            dataPercentage = (int) ((100.0f * usedDataStorage) / totalDataStorage);
        } catch (Exception e2) {
            totalDataStorage = 0.0f;
            usedDataStorage = 0.0f;
        }
        return new MediaInfo(FloatFormat.formatFloat(totalExternalStorage), FloatFormat.formatFloat(usedExternalStorage), FloatFormat.formatFloat(totalDataStorage), FloatFormat.formatFloat(usedDataStorage), externalPercentage, dataPercentage);
    }
}
