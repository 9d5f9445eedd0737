/*
 * Covers signing in as the admin and as the user, a rejected password, and two ways out: back on
 * the home screen and the drawer's logout from another screen. Two helpers read the navigation
 * drawer's menu and its first header view. The logout tests keep the session cookie and replay a
 * request with it afterwards, expecting Not signed in. That means logout has to end the session on
 * the server as well as in the app.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import com.evratec.saggezza.saggezzaemployeemanager.activities.LoginActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.MainActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.OfficeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sign in, the home screen and sign out. */
public class SignInTest extends AppTestBase {

    /**
     * Returns the navigation drawer's menu so that item visibility can be checked.
     */
    private static Menu drawerMenu(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Reads a text view from the drawer's first header, where the signed-in name and email are
     * shown.
     */
    private static String headerText(Activity activity, int id) {
        NavigationView navView = activity.findViewById(R.id.nav_view);
        return ((TextView) navView.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void adminSeesGreetingHeaderAndNewItems() {
        MainActivity main = signIn(ADMIN, ADMIN_PASSWORD);

        assertEquals("Hey Ann, welcome to Acme!", text(main, R.id.greeting));
        assertEquals("Ann Lee", headerText(main, R.id.navEmpName));
        assertEquals(ADMIN, headerText(main, R.id.navEmail));
        // The admin sees all three create items; the next test expects none of them for a user.
        assertTrue(drawerMenu(main).findItem(R.id.nav_new_emp).isVisible());
        assertTrue(drawerMenu(main).findItem(R.id.nav_new_team).isVisible());
        assertTrue(drawerMenu(main).findItem(R.id.nav_new_office).isVisible());
    }

    @Test
    public void nonAdminSeesNoNewItems() {
        MainActivity main = signIn(USER, USER_PASSWORD);

        assertEquals("Hey Bob, welcome to Acme!", text(main, R.id.greeting));
        assertFalse(drawerMenu(main).findItem(R.id.nav_new_emp).isVisible());
        assertFalse(drawerMenu(main).findItem(R.id.nav_new_team).isVisible());
        assertFalse(drawerMenu(main).findItem(R.id.nav_new_office).isVisible());
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        signInFrom(ADMIN, "not-the-password");

        // A bad password shows the error toast; once background work settles, no session exists
        // and no activity has been started, so the app stays on the login screen.
        awaitToast("Invalid Credentials");
        awaitTasks();
        assertFalse(Session.isEstablished());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logOutEndsTheServerSession() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PASSWORD);
        String cookie = Session.getSessionCookie();
        // Before logout the cookie works: the offices call returns a JSON array.
        assertTrue(request(API + "getAllOffices.php", cookie).startsWith("["));

        drawer(main, R.id.nav_logout);

        nextScreen(LoginActivity.class);
        assertFalse(Session.isEstablished());
        // After logout the server refuses the same cookie.
        assertEquals("Not signed in", request(API + "getAllOffices.php", cookie));
    }

    @Test
    public void backOnHomeAndLogOutOnAnotherScreenSignOut() throws Exception {
        MainActivity main = signIn(USER, USER_PASSWORD);
        // Pressing back on the home screen signs out and returns to the login screen.
        main.onBackPressed();
        nextScreen(LoginActivity.class);
        assertFalse(Session.isEstablished());

        main = signIn(USER, USER_PASSWORD);
        String cookie = Session.getSessionCookie();
        drawer(main, R.id.nav_employees);
        // Logging out from a screen other than home must also end the server session.
        drawer(nextScreen(OfficeActivity.class), R.id.nav_logout);
        nextScreen(LoginActivity.class);
        assertEquals("Not signed in", request(API + "getAllOffices.php", cookie));
    }
}
