/*
 * Global banner placement id, kept as a mutable public string.
 */
package hd.infinityteam.girlsnumberforwhats.ads;

public class AdConfig {
    public static String bannerPlacementId = "banner_placement";
}
