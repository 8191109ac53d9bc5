package hd.infinityteam.girlsnumberforwhats.chatapp.util;

/**
 * The user's saved profile, as the chat sends it.
 */
public class UserProfile {
    public static String name;
    public static int age;
    public static String gender;
    public static String image;
}
