/*
 * Global ads switch, kept as a mutable public string set to "true".
 */
package hd.infinityteam.girlsnumberforwhats;

public class AppFlags {
    public static String adsEnabled = "true";
}
