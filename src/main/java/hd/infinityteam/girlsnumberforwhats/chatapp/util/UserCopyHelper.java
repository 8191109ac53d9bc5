package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import com.google.gson.Gson;

public class UserCopyHelper {
    public static UserProfile2 copy(UserProfile2 user) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(user), UserProfile2.class);
    }
}
