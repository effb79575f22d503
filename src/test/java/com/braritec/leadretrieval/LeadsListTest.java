/*
 * Tests the leads tab of the dashboard, built from four saved leads. Each test reads the
 * RecyclerView only after laying it out by hand at a fixed size, so that its rows exist as
 * children. It then checks the row names and their order, the letter headers, the colour and font
 * of pending leads, search, the index bar's sections and scrolling, the empty state, and which
 * lead a row opens. list and assertNames are static so SyncTest can reuse them on its own
 * activity.
 */
package com.braritec.leadretrieval;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.braritec.leadretrieval.activities.EditLeadActivity;
import com.braritec.leadretrieval.activities.MainActivity;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.uikit.clearableedittext.ClearableEditText;
import com.braritec.leadretrieval.uikit.scrollablerecyclerview.IndexFastScrollRecyclerView;
import com.braritec.leadretrieval.utils.ViewUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class LeadsListTest extends AppTestBase {

    /**
     * Measures and lays out the list at exactly 480 by 4000 pixels before returning it, so its
     * rows are bound and present as children when read; the 4000-pixel height fits every row of
     * the four-lead lists here at once.
     */
    static RecyclerView list(Activity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Collects the tvName text of each laid-out child from top to bottom and compares it with the
     * expected names in order; a row outside the laid-out area is not a child and so is missing
     * from the comparison.
     */
    static void assertNames(Activity main, String... names) {
        RecyclerView list = list(main);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        assertEquals(Arrays.asList(names), shown);
    }

    /**
     * The leads are saved out of alphabetical order. Two share the company Initech, each has its
     * own email domain, and only Bea has a +44 mobile, so the search test can reach each field
     * with a single query.
     */
    private MainActivity leadsTab() throws Exception {
        MainActivity main = logIn(USER);
        saveLead("V1", "Carl", "Initech", "carl@initech.example", "+1555001", R.id.rbHot);
        saveLead("V2", "Anna", "Globex", "anna@globex.example", "+1555002", R.id.rbWarm);
        saveLead("V3", "Adam", "Initech", "adam@initech.example", "+1555003", R.id.rbCold);
        saveLead("V4", "Bea", "Umbrella", "bea@umbrella.example", "+4477004", R.id.rbHot);
        // Pauses and resumes the activity after the leads are saved, before the llLeaders click
        // opens the tab; the other tests do the same after adding leads.
        controllerOf(main).pause().resume();
        click(main, R.id.llLeaders);
        return main;
    }

    @Test
    public void sortedWithLetterHeadersAndPendingInRedBold() throws Exception {
        MainActivity main = leadsTab();
        // Sorted by first name, whatever the save order, so Adam leads and Carl, saved first,
        // comes last.
        assertNames(main, "Adam", "Anna", "Bea", "Carl");
        RecyclerView list = list(main);
        // One entry per row: Adam opens the A section (VISIBLE), Anna shares its letter (GONE),
        // Bea and Carl each open B and C (VISIBLE).
        int[] headers = {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < headers.length; i++) {
            assertEquals(headers[i], list.getChildAt(i).findViewById(R.id.tvHeaderTxt).getVisibility());
        }
        // Row 0 is Adam, never synced, so the name must be in redColor; SyncTest checks that a
        // synced row turns blackColor.
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.tvName);
        assertEquals(ContextCompat.getColor(app, R.color.redColor), name.getCurrentTextColor());
        // A reference view gets FONT_BOLD through the same helper, and assertSame compares by
        // identity, so the row must hold that very Typeface object, not just an equal one.
        TextView bold = new TextView(app);
        ViewUtils.FontUtils.applyFonts(app, Globals.FONT_BOLD, bold);
        assertSame(bold.getTypeface(), name.getTypeface());
    }

    @Test
    public void searchFiltersByNameCompanyEmailOrMobileAndClearShowsAll() throws Exception {
        MainActivity main = leadsTab();
        ClearableEditText search = main.findViewById(R.id.etSearch);
        // Upper-case INITECH still matches the company Initech, so matching ignores case, and the
        // two hits keep their sorted order.
        search.setText("INITECH");
        assertNames(main, "Adam", "Carl");
        // anna@ appears only in Anna's email, and +4477 only in Bea's mobile, which proves that
        // email and mobile are searched too.
        search.setText("anna@");
        assertNames(main, "Anna");
        search.setText("+4477");
        assertNames(main, "Bea");

        // The field is given a 480 by 100 size so that the ACTION_UP at x=470, 10 pixels from its
        // right end, lands at a known spot; that touch must empty the text and bring back all four
        // rows.
        search.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        search.layout(0, 0, 480, 100);
        long now = SystemClock.uptimeMillis();
        search.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 470, 50, 0));
        assertEquals("", search.getText().toString());
        assertNames(main, "Adam", "Anna", "Bea", "Carl");
    }

    @Test
    public void indexBarShowsSectionsAndScrollsToTheTouchedLetter() throws Exception {
        MainActivity main = leadsTab();
        IndexFastScrollRecyclerView list = (IndexFastScrollRecyclerView) list(main);
        // Sections are the distinct first letters: Adam and Anna give A, Bea gives B, Carl gives
        // C.
        assertArrayEquals(new String[]{"A", "B", "C"}, ((SectionIndexer) list.getAdapter()).getSections());
        // Thirty leads named Zoe 0 to Zoe 29 add a Z section and make 34 rows, too many to fit the
        // 800-pixel height used below, so scrolling has a visible effect.
        for (int i = 0; i < 30; i++) {
            saveLead("Z" + i, "Zoe " + i, "Initech", "zoe" + i + "@initech.example", "+1", R.id.rbCold);
        }
        controllerOf(main).pause().resume();
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertArrayEquals(new String[]{"A", "B", "C", "Z"}, ((SectionIndexer) list.getAdapter()).getSections());

        // The touch x is the centre of a strip margin_large wide at the list's right edge, and
        // y=790 is near the bottom, where the last letter, Z, is expected.
        float barX = 480 - app.getResources().getDimensionPixelSize(R.dimen.margin_large) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, barX, 790, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, barX, 790, 0));
        // The list is laid out again so the scroll caused by the touch is applied before the first
        // visible position is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Position 4 is Zoe's first row: the Z section starts after the four rows Adam, Anna, Bea
        // and Carl at positions 0 to 3.
        assertEquals(4, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void noLeadsShowsTheEmptyState() throws Exception {
        // No lead is saved here, so the tab must show llNoData and hide the list's card.
        MainActivity main = logIn(USER);
        click(main, R.id.llLeaders);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNoData).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cvRecyclerView).getVisibility());
    }

    @Test
    public void rowOpensTheEditorWithThatLead() throws Exception {
        MainActivity main = leadsTab();
        // Child 2 in sorted order (Adam, Anna, Bea) is Bea, saved as visitor V4, so the editor's
        // LEAD_DATA parcel must carry that lead.
        list(main).getChildAt(2).performClick();
        AllLeads lead = nextIntent(main, EditLeadActivity.class).getParcelableExtra(Globals.PrefConstants.LEAD_DATA);
        assertEquals("V4", lead.getVisitorNumber());
        assertEquals("Bea", lead.getFirstName());
    }
}
