/*
 * Each test launches one of the app's two entry activities under Robolectric with the stub servers
 * running. Instead of asserting anything, it prints the visible view tree to standard output,
 * which lets a reader see what the fixed-size screen shows.
 */
package hd.infinityteam.girlsnumberforwhats;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts a launcher in Robolectric with the stub servers up and prints what a 400 x 1000 dp screen shows (README). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class LaunchScreen {
    @Test
    public void profiles() throws Exception {
        show(hd.infinityteam.girlsnumberforwhats.radheactivity.firstActivity.class);
    }

    @Test
    public void chat() throws Exception {
        show(hd.infinityteam.girlsnumberforwhats.chatapp.view.FirstActivity.class);
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper then
     * runs the work those steps posted before the tree is printed.
     */
    private void show(Class<? extends Activity> launcher) throws Exception {
        Harness.startServers();
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println(launcher.getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), "  ");
        Harness.stopServers();
    }

    private void print(View view, String indent) {
        // A GONE or INVISIBLE view is skipped along with its whole subtree, so only what is on
        // screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        // A TextView prints as its class name, its quoted text and, when set, its hint, as in
        // TextView "Send" (hint "Message"); other views print only their class name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" + (hint != null ? " (hint \"" + hint + "\")" : "") : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
