/*
 * Runs the launch flow against a local HTTP server fed with tab-separated lines and checks what
 * the app does with the answers. It checks that id lines are stored as string preferences, that
 * announcements above displayedId open AnnounceActivity once, and that day rows above mmdays_ver
 * overwrite days. It also checks that the app starts normally when the server is down. serve must
 * run before launch, because it sets the system property that points the app at the server.
 * stopServer clears that property after each test.
 */
package com.zentaria.taicalendar.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.activity.AnnounceActivity;
import com.zentaria.taicalendar.activity.MonthViewActivity;
import com.zentaria.taicalendar.activity.WelcomeActivity;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.model.Struct_DayDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Starts the app as the launcher does against the stand-in server (stubs/server), started here on
 * a free port of 127.0.0.1 with its own data file.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTasksTest {
    /**
     * Gives each test fresh files, which are deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every intent started during launch. It is kept across launch calls until it is
     * cleared.
     */
    private final List<Intent> started = new ArrayList<>();
    private HttpServer server;

    private void serve(String... lines) throws Exception {
        Path data = tmp.newFile().toPath();
        Files.write(data, Arrays.asList(lines), StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is then read back for the address.
        server = StubServer.start(0, data);
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the property stops a later test from reaching this test's stopped server.
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    /**
     * Opens WelcomeActivity, then runs the main looper (where the answers arrive) until done
     * holds or the time is up, keeping the activities started meanwhile.
     */
    private void launch(long millis, BooleanSupplier done) throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        long end = System.currentTimeMillis() + millis;
        // Ends when done holds or the time runs out. A timeout does not fail by itself, so the
        // asserts that follow decide. With () -> false the loop always runs the full time.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Answers from network threads are handled on the main looper, so idling lets them
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every recorded start, not just one.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Returns the first AnnounceActivity intent collected, or null if none was started.
     */
    private Intent startedAnnouncement() {
        for (Intent i : started) {
            if (i.getComponent().getClassName().equals(AnnounceActivity.class.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void idsAreStoredUnderTheirSource() throws Exception {
        serve("id\tfacebook\t1234567890", "id\twebsite\thttps://example.org");
        // The wait is only for website. The facebook value is expected to be stored by then as
        // well.
        launch(10000, () -> SharedPreferenceHelper.getSharedStringPref(app, "website", null) != null);
        assertEquals("1234567890", SharedPreferenceHelper.getSharedStringPref(app, "facebook", null));
        assertEquals("https://example.org", SharedPreferenceHelper.getSharedStringPref(app, "website", null));
    }

    @Test
    public void newAnnouncementsAreShownOnce() throws Exception {
        // With displayedId 1, only announcements 2 and 3 are new.
        SharedPreferenceHelper.setSharedIntPref(app, "displayedId", 1);
        serve("announcement\t1\tOld news\thttps://example.org/1",
                "announcement\t2\tNew calendar data\thttps://example.org/2",
                "announcement\t3\tHappy new year\thttps://example.org/3");
        launch(10000, () -> startedAnnouncement() != null);
        Intent intent = startedAnnouncement();
        assertEquals(Arrays.asList(2, 3), intent.getIntegerArrayListExtra("ids"));

        AnnounceActivity shown = Robolectric.buildActivity(AnnounceActivity.class, intent).setup().get();
        ListView list = (ListView) shown.findViewById(R.id.listview_announcements);
        assertEquals("New calendar data", list.getAdapter().getItem(0));
        // Showing the announcements raises displayedId to 3, the highest id shown.
        assertEquals(3, SharedPreferenceHelper.getSharedIntPref(app, "displayedId", 0));

        started.clear();
        // After the counter is cleared, a second launch of 1.5 s with ids up to 3 already shown
        // must start no announcement.
        launch(1500, () -> false);
        assertNull(startedAnnouncement());
    }

    @Test
    public void newerDayRowsOverwriteTheDays() throws Exception {
        MyDatabase db = new MyDatabase(app);
        // Month 0 is January. Day 4 is sent with version 2 and day 5 with version 3.
        Struct_DayDetails oldDay = db.extractADayDetails(2025, 0, 4);
        Struct_DayDetails newDay = db.extractADayDetails(2025, 0, 5);
        // With mmdays_ver at 2, only the version 3 row is newer. Day 5 must change, day 4 must
        // keep its holiday, and the version must move to 3.
        SharedPreferenceHelper.setSharedIntPref(app, "mmdays_ver", 2);
        serve(dayRow(2, oldDay, "Already had"), dayRow(3, newDay, "Corrected holiday"));
        launch(10000, () -> SharedPreferenceHelper.getSharedIntPref(app, "mmdays_ver", 0) == 3);
        assertEquals(3, SharedPreferenceHelper.getSharedIntPref(app, "mmdays_ver", 0));
        assertEquals("Corrected holiday", db.extractADayDetails(2025, 0, 5).getHolidayMM());
        assertEquals(oldDay.getHolidayMM(), db.extractADayDetails(2025, 0, 4).getHolidayMM());
    }

    /**
     * Builds one "mmday" data line with fields in the order the server file uses. The holiday
     * comes before the weekday, and the row's id is included so the app overwrites that day.
     */
    private static String dayRow(int version, Struct_DayDetails d, String holiday) {
        return String.join("\t", "mmday", "" + version, "" + d.get_id(), "" + d.getYearEN(), "" + d.getMonthEN(),
                "" + d.getDayEN(), d.getYearMM(), d.getMonthMM(), d.getDayMM(), holiday, d.getWkdayEN(),
                d.getSpecialMM(), d.getDragonHeadMM(), d.getSabbathMM());
    }

    @Test
    public void appStartsNormallyWithTheServerStopped() throws Exception {
        serve("id\tfacebook\t1234567890", "announcement\t1\tNews\thttps://example.org/1");
        // The server is stopped before launch, so every request fails. Only the month view may
        // start, and nothing is stored.
        server.stop(0);
        launch(1500, () -> false);
        assertEquals(MonthViewActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(1, started.size());
        assertNull(SharedPreferenceHelper.getSharedStringPref(app, "facebook", null));
    }
}
