package com.evratec.saggezza.saggezzaemployeemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evratec.saggezza.saggezzaemployeemanager.activities.EmployeeActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.LoginActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import stubs.EmployeeApiServer;

/**
 * Runs each test against a fresh API stand-in and drives the app as a user would: screens are
 * built from the intents the app starts, and the tasks' answers are waited for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String ADMIN = "ann@acme.example", ADMIN_PASSWORD = "annpass";
    protected static final String USER = "bob@acme.example", USER_PASSWORD = "bobpass";

    protected EmployeeApiServer server;

    @Before
    public void startServer() throws Exception {
        server = EmployeeApiServer.start();
        // Session is static and outlives a test; resetSession leaves these four alone.
        Session.resetSession();
        Session.setOtherPrivate(null);
        Session.setSkills(null);
        Session.setNewItem(false);
        Session.setPublicEmployeeView(false);
    }

    @After
    public void stopServer() {
        awaitTasks();
        server.stop();
    }

    /** Polls the main looper until the condition holds. */
    protected static <T> T await(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 20000;
        T value;
        while ((value = condition.get()) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return value;
    }

    protected static Intent nextIntent() {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Builds and shows the screen that the app starts next. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A nextScreen(Class<A> expected) {
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Signs in from the launcher screen; returns it, so that a failed sign-in can be checked. */
    protected static LoginActivity signInFrom(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signInButton).performClick();
        return login;
    }

    protected static MainActivity signIn(String email, String password) {
        signInFrom(email, password);
        return nextScreen(MainActivity.class);
    }

    /** Opens the signed-in user's profile from the home card and waits for its tasks. */
    protected static EmployeeActivity ownProfile(MainActivity main) {
        main.findViewById(R.id.homepageProfileButton).performClick();
        EmployeeActivity profile = nextScreen(EmployeeActivity.class);
        awaitTasks();
        return profile;
    }

    /** Taps a drawer item on any screen with the drawer. */
    protected static void drawer(Activity activity, int item) {
        NavigationView navView = activity.findViewById(R.id.nav_view);
        navView.getMenu().performIdentifierAction(item, 0);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps row position of a list, as a user's tap does. */
    protected static void tapRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Waits until every task queued so far has finished, answer included. */
    protected static void awaitTasks() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        await(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Every row of a list, as its text. */
    protected static List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    /** The card in a screen's grid that shows this name. */
    protected static View card(Activity activity, String name) {
        GridLayout grid = activity.findViewById(R.id.empGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.empName);
            if (label.getText().toString().equals(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no card for " + name);
    }

    protected static List<String> cardNames(Activity activity) {
        GridLayout grid = activity.findViewById(R.id.empGrid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.empName)).getText().toString());
        }
        return names;
    }

    /** A request to the API with a given cookie, as the app would send it. */
    protected static String request(String url, String cookie) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Cookie", cookie);
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static final String API = "https://employee-manager.example/website/api/";
}
