/*
 * Maps a user-agent string to an integer code by case-sensitive substring checks: chrome is tested
 * first, then firefox, then safari, and anything else gives 10.
 */
package hp.aurelionsol.kindred.http;

public class BrowserDetector {
    public static int detectBrowser(String userAgent) {
        if (userAgent.indexOf("chrome") >= 0) {
            return 3;
        }
        if (userAgent.indexOf("firefox") >= 0) {
            return 1;
        }
        if (userAgent.indexOf("safari") >= 0) {
            return 2;
        }
        return 10;
    }
}
