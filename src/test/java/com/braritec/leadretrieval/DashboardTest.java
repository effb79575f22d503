/*
 * Checks the dashboard after a real login against the stub. It covers the header's pictures and
 * per-type lead counts, the two tabs moved by taps, page changes and back, the type icons that
 * open the leads tab filtered, opening with no stored login or event, and logout. Leads are saved
 * through the editor. The dashboard is then paused and resumed before its counts are read.
 */
package com.braritec.leadretrieval;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritec.leadretrieval.activities.LoginActivity;
import com.braritec.leadretrieval.activities.MainActivity;
import com.braritec.leadretrieval.activities.NFCScannerActivity;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTestBase {

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String title(MainActivity main) {
        return text(main, R.id.tvToolbarTitle);
    }

    @Test
    public void headerShowsPicturesAndCountsOfSavedLeads() throws Exception {
        final MainActivity main = logIn(USER);
        assertEquals("0", text(main, R.id.tvLeadsCapturedCount));
        assertEquals(View.GONE, main.findViewById(R.id.tvSyncData).getVisibility());
        // Both pictures arrive over the network, so the test waits until each image view holds a
        // bitmap rather than asserting at once.
        waitFor(() -> ((ImageView) main.findViewById(R.id.ivProfile)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) main.findViewById(R.id.ivEventImage)).getDrawable() instanceof BitmapDrawable);

        saveLead("V1", "Ann Hot", "Initech", "ann@initech.example", "+1555", R.id.rbHot);
        saveLead("V2", "Ben Hot", "Initech", "ben@initech.example", "+1556", R.id.rbHot);
        saveLead("V3", "Cid Warm", "Globex", "cid@globex.example", "+1557", R.id.rbWarm);
        saveLead("V4", "Dot Cold", "Globex", "dot@globex.example", "+1558", R.id.rbCold);
        // The editor ran as its own activity, so the counts are read only after the dashboard goes
        // through pause and resume, as when it returns to the front.
        controllerOf(main).pause().resume();
        idle();
        assertEquals("4", text(main, R.id.tvLeadsCapturedCount));
        // Four leads saved as two hot, one warm and one cold give the counts 4, 2, 1 and 1.
        assertEquals("2", text(main, R.id.tvHot));
        assertEquals("1", text(main, R.id.tvWarm));
        assertEquals("1", text(main, R.id.tvCold));
    }

    @Test
    public void tabsFollowTapsSwipesAndBack() throws Exception {
        MainActivity main = logIn(USER);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The resolved colour value, compared with a label's current colour to tell which tab is
        // selected.
        int selected = ContextCompat.getColor(app, R.color.selectedTabTxtColor);
        assertEquals(app.getString(R.string.dashboard), title(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRefresh).getVisibility());

        // Tab 1 is the leads list: the title changes, refresh hides and the indicator moves under
        // Leaders.
        click(main, R.id.llLeaders);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(app.getString(R.string.all_leads), title(main));
        assertEquals(View.GONE, main.findViewById(R.id.btnRefresh).getVisibility());
        assertEquals(selected, ((TextView) main.findViewById(R.id.tvLeaders)).getCurrentTextColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llIndicatorLeaders).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.llIndicatorDashboard).getVisibility());

        // On the leads tab, back returns to the dashboard tab and does not close the activity.
        main.onBackPressed();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(app.getString(R.string.dashboard), title(main));
        assertEquals(selected, ((TextView) main.findViewById(R.id.tvDashboard)).getCurrentTextColor());
        assertFalse(main.isFinishing());

        // Setting the page directly, as a swipe does, must change the title just as a tap does.
        pager.setCurrentItem(1);
        idle();
        assertEquals(app.getString(R.string.all_leads), title(main));
        pager.setCurrentItem(0);
        idle();
        assertEquals(app.getString(R.string.dashboard), title(main));
        // On the dashboard tab, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void typeIconsOpenTheLeadsTabFiltered() throws Exception {
        MainActivity main = logIn(USER);
        saveLead("V1", "Ann Hot", "Initech", "ann@initech.example", "+1555", R.id.rbHot);
        saveLead("V3", "Cid Warm", "Globex", "cid@globex.example", "+1557", R.id.rbWarm);
        controllerOf(main).pause().resume();

        // Each type icon opens tab 1 listing only leads of that type. Back is pressed between
        // icons to return to tab 0.
        click(main, R.id.ivHot);
        assertEquals(app.getString(R.string.hot_leads), title(main));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        LeadsListTest.assertNames(main, "Ann Hot");

        main.onBackPressed();
        idle();
        click(main, R.id.ivWarm);
        assertEquals(app.getString(R.string.warm_leads), title(main));
        LeadsListTest.assertNames(main, "Cid Warm");

        main.onBackPressed();
        idle();
        // No cold lead was saved, so the empty-list view shows.
        click(main, R.id.ivCold);
        assertEquals(app.getString(R.string.cold_leads), title(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNoData).getVisibility());

        main.onBackPressed();
        idle();
        // The leads icon drops the filter, so both saved leads are listed.
        click(main, R.id.ivLeads);
        assertEquals(app.getString(R.string.all_leads), title(main));
        LeadsListTest.assertNames(main, "Ann Hot", "Cid Warm");
    }

    @Test
    public void dashboardWithoutStoredUserOrEventStillOpensAndStartsNfc() throws Exception {
        logIn(USER);
        // With the stored login and event both gone, a new dashboard must still open, show the
        // load-error toast and a zero count, rather than fail.
        Utils.setPrefs(Globals.PrefConstants.LOGIN_RESPONSE, null);
        Utils.setPrefs(Globals.PrefConstants.EVENT_RESPONSE, null);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals("Error while loading event", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(main, R.id.tvLeadsCapturedCount));
        // Even without an event, the NFC button must start the scanner screen.
        click(main, R.id.btnNFCScan);
        nextIntent(main, NFCScannerActivity.class);
    }

    @Test
    public void logOutClearsTheLoginAndTheSplashThenOpensLogin() throws Exception {
        MainActivity main = logIn(USER);
        // Logout must open login, finish the dashboard and remove the login flag and stored
        // answer, which then read false and "".
        click(main, R.id.btnLogout);
        nextIntent(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(Utils.getBoolPrefs(Globals.PrefConstants.IS_LOGIN));
        assertEquals("", Utils.getStringPrefs(Globals.PrefConstants.LOGIN_RESPONSE));
    }
}
