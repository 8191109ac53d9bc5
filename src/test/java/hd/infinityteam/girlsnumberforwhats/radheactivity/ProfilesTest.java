/*
 * Robolectric tests for the profile browser. firstActivity shows a grid of profiles, and tapping a
 * cell opens MainActivity, a ViewPager of profile pages, at the same index. Three helpers are
 * shared: start builds and resumes firstActivity; open clicks cell 4 and builds MainActivity from
 * the intent that the click starts; shown reads the name on the visible pager page. The tests
 * cover layout, stored first-run data, ad banners with their fallback after a failed load, the
 * double back press that exits, and the connectivity receiver's toasts. They idle the main looper
 * wherever the work is posted.
 */
package hd.infinityteam.girlsnumberforwhats.radheactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import hd.infinityteam.girlsnumberforwhats.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    static firstActivity start() {
        return Robolectric.buildActivity(firstActivity.class).setup().get();
    }

    /**
     * A ViewPager fragment adapter sets the user-visible hint only on the current page, so this
     * finds that page's fragment; get() throws if no page is current.
     */
    static String shown(AppCompatActivity a) {
        return ((TextView) a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getUserVisibleHint())
                .findFirst().get().getView().findViewById(R.id.page_name)).getText().toString();
    }

    static MainActivity open(firstActivity a) {
        GridView g = a.findViewById(R.id.grid_view);
        // The cell view comes straight from the adapter, and position and id are both 4.
        g.performItemClick(g.getAdapter().getView(4, null, g), 4, 4);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The click starts MainActivity with the cell position as the "id" extra.
        assertEquals(4, i.getIntExtra("id", -1));
        // Building from that intent lets MainActivity read the id the same way it does on a real
        // start.
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    // Browse: nine cells in addProfiles order, laid out on screen; first-run date stored once.
    @Test
    public void browse() {
        firstActivity a = start();
        GridView g = a.findViewById(R.id.grid_view);
        // Idling lets the grid lay out, so its cells get a real height.
        shadowOf(getMainLooper()).idle();
        assertTrue(g.getChildCount() > 0 && g.getChildAt(0).getHeight() > 0);
        String names = "";
        // Names are read from adapter views rather than grid children, so every item counts even
        // if fewer are laid out.
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            names += ((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.grid_name)).getText() + " ";
        }
        assertEquals("asha bela chandni diya Grace kiran lata Sophie nisha ", names);
        SharedPreferences p = a.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        assertFalse(p.getBoolean("first_run", true));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), p.getString("date", null));
        // An overwritten date survives a second start, so the date is written only on the first
        // run.
        p.edit().putString("date", "2000-01-01").commit();
        start();
        assertEquals("2000-01-01", p.getString("date", null));
    }

    // Open a profile: cell 4 opens the pager at Grace, its page laid out on screen; swiping moves to kiran.
    @Test
    public void openProfile() {
        MainActivity m = open(start());
        ViewPager pager = m.findViewById(R.id.dataPager);
        shadowOf(getMainLooper()).idle();
        assertTrue(pager.getChildCount() > 0 && pager.getChildAt(0).getHeight() > 0);
        // Cell 4 opens the pager at item 4, whose page shows Grace.
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Grace", shown(m));
        pager.setCurrentItem(5);
        // The new page reports itself visible only after the looper runs.
        shadowOf(getMainLooper()).idle();
        assertEquals("kiran", shown(m));
    }

    // Banners: each container holds the ad view, then the fallback banner after the failed load; closing releases them.
    @Test
    public void banners() {
        firstActivity a = start();
        MainActivity m = open(a);
        // Idling delivers the AdView stub's posted "No fill" error, after which the fallback
        // Banner is added.
        shadowOf(getMainLooper()).idle();
        for (ViewGroup c : new ViewGroup[]{a.findViewById(R.id.ads), a.findViewById(R.id.adViewbh), m.findViewById(R.id.adViewbh)}) {
            assertEquals(2, c.getChildCount());
            assertTrue(c.getChildAt(0) instanceof AdView);
            assertEquals("Ad", ((Banner) c.getChildAt(1)).getText().toString());
        }
        // adView and adContainer are static, so onDestroy must null them; otherwise the views of
        // destroyed activities stay reachable.
        m.onDestroy();
        a.onDestroy();
        for (Object o : new Object[]{MainActivity.adView, MainActivity.adContainer, firstActivity.adView, firstActivity.adContainer}) assertNull(o);
    }

    // Exit: a back press warns; a second within two seconds finishes; after two seconds it warns again.
    @Test
    public void exit() {
        firstActivity a = start();
        a.onBackPressed();
        assertEquals(a.getString(R.string.msg_click_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // After a full two seconds the first press no longer counts, so this press toasts again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // 1.9 s later is still within the window opened by the second press, so the third press
        // finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // Connection lost: the receiver toasts when there is no active network.
    @Test
    public void connectionLost() {
        firstActivity a = start();
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Delivery of the broadcast is posted, hence the idle before the toast is read.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(a.getString(R.string.msg_connection_lost), ShadowToast.getTextOfLatestToast());
    }

    // Receiver branches: connected stays quiet, a disconnected network warns, the pager screen listens too.
    @Test
    public void receiverBranches() {
        firstActivity a = start();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        Runnable send = () -> { a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); shadowOf(getMainLooper()).idle(); };
        send.run();
        // With Robolectric's default connected network, the receiver shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        // A network that exists but is in the DISCONNECTED state also warns.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        send.run();
        assertEquals(1, ShadowToast.shownToastCount());
        // firstActivity is still registered after MainActivity opens, so one broadcast now gives
        // two toasts: from 1 to 3.
        open(a);
        send.run();
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
