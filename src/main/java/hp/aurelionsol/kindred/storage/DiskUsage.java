package hp.aurelionsol.kindred.storage;

import android.os.Environment;
import android.os.StatFs;

import hp.aurelionsol.kindred.model.MediaInfo;
import hp.aurelionsol.kindred.util.format.FloatFormat;

/**
 * Both sizes are in megabytes. Each percentage is the share of the volume in use.
 */
public class DiskUsage {
    public static MediaInfo getDiskUsage() {
        float totalExternalStorage = 0.0f;
        float availableExternalStorage = 0.0f;
        float totalDataStorage = 0.0f;
        float availableDataStorage = 0.0f;
        int externalPercentage = 0;
        int dataPercentage = 0;
        try {
            // When external storage is not mounted, its figures stay zero.
            if (Environment.getExternalStorageState().equals("mounted")) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long blockSize = (long) stat.getBlockSize();
                // Casting to long before multiplying avoids int overflow. For example, 1,000,000
                // blocks of 4096 bytes is 3906.25 MB.
                totalExternalStorage = ((((long) stat.getBlockCount()) * blockSize) / 1024.0f) / 1024.0f;
                // Total blocks minus available blocks, so this is the space in use, not the free
                // space.
                availableExternalStorage = (((((long) stat.getBlockCount()) - ((long) stat.getAvailableBlocks())) * blockSize) / 1024.0f) / 1024.0f;
                externalPercentage = (int) ((100.0f * availableExternalStorage) / totalExternalStorage);
            }
        } catch (Exception e) {
            totalExternalStorage = 0.0f;
            availableExternalStorage = 0.0f;
        }
        try {
            StatFs stat2 = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long blockSize2 = (long) stat2.getBlockSize();
            totalDataStorage = ((((long) stat2.getBlockCount()) * blockSize2) / 1024.0f) / 1024.0f;
            availableDataStorage = (((blockSize2 * (((long) stat2.getBlockCount()) - ((long) stat2.getAvailableBlocks()))) / 1024.0f) / 1024.0f);
            dataPercentage = (int) ((100.0f * availableDataStorage) / totalDataStorage);
        } catch (Exception e2) {
            totalDataStorage = 0.0f;
            availableDataStorage = 0.0f;
        }
        return new MediaInfo(FloatFormat.formatFloat(totalExternalStorage), FloatFormat.formatFloat(availableExternalStorage), FloatFormat.formatFloat(totalDataStorage), FloatFormat.formatFloat(availableDataStorage), externalPercentage, dataPercentage);
    }
}
