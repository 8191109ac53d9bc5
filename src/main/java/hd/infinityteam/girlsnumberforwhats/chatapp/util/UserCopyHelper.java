/*
 * Deep-copies a User through a Gson round trip, so the copy shares no nested objects.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import com.google.gson.Gson;

public class UserCopyHelper {
    public static User copy(User user) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(user), User.class);
    }
}
