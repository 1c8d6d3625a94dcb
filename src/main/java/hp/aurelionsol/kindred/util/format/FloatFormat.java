/*
 * Formats a float with up to two decimals, dropping trailing zeros: 3.14159 gives "3.14", 2.0
 * gives "2".
 */
package hp.aurelionsol.kindred.util.format;

import java.text.DecimalFormat;

public class FloatFormat
{
    private static DecimalFormat formatter = new DecimalFormat("#.##");

    public FloatFormat()
    {
    }

    public static String formatFloat(float val)
    {
        return formatter.format(val);
    }
}
