package hp.aurelionsol.kindred.util.format;

import android.util.Base64;

/**
 * The "hidden" preference stores its path list as Base64 text.
 */
public class HiddenBlobCodec
{
    public static byte[] decode(byte[] data)
    {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
