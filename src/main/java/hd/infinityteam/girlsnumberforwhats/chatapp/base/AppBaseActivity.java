package hd.infinityteam.girlsnumberforwhats.chatapp.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the chat screens: the root view for snackbars and the hooks that screens fill.
 */
public class AppBaseActivity extends AppCompatActivity {
    protected View rootView;

    public void initRootView() {
        rootView = getWindow().getDecorView().getRootView();
    }

    public void setupTopics() {
    }

    public void setupToolbar() {
    }
}
