/*
 * Application subclass that keeps itself, the application context and one shared PromptState in
 * static fields. onCreate runs init, which saves the context and creates the PromptState only on
 * the first call. Later calls replace the context but keep the existing PromptState. PromptState
 * keeps two booleans in the private "prompt_state" preferences file, both false until set.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application: keeps the app context and the state of the in-chat prompt.
 */
public class AppClass extends Application {
    private static AppClass instance;
    private static Context context;
    public static PromptState promptState;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        init(this);
    }

    public static void init(Context ctx) {
        setContext(ctx);
        if (promptState == null) {
            promptState = new PromptState(ctx);
        }
    }

    public static void setContext(Context ctx) {
        // Stores the application context rather than the caller's, so a passed Activity is not
        // kept alive by this static field.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static AppClass getInstance() {
        return instance;
    }

    /**
     * Whether the prompt shown after many chats was accepted or dismissed, so it is asked once.
     */
    public static class PromptState {
        private final SharedPreferences prefs;

        PromptState(Context ctx) {
            prefs = ctx.getSharedPreferences("prompt_state", Context.MODE_PRIVATE);
        }

        public boolean isAccepted() {
            return prefs.getBoolean("accepted", false);
        }

        public boolean isDismissed() {
            return prefs.getBoolean("dismissed", false);
        }

        public void setAccepted(boolean accepted) {
            // apply writes to disk in the background, while reads made right after already see the
            // new value.
            prefs.edit().putBoolean("accepted", accepted).apply();
        }

        public void setDismissed(boolean dismissed) {
            prefs.edit().putBoolean("dismissed", dismissed).apply();
        }
    }
}
