/*
 * Checks the profile screen for the signed-in user and for another employee seen by the admin, and
 * checks that its contact rows start dial, mail and map intents. The teams and skills buttons are
 * covered as well. The picture test feeds a generated PNG through the content resolver as a pick
 * result. It then checks that the stored server copy comes back in the session after signing out
 * and in again.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.evratec.saggezza.saggezzaemployeemanager.activities.EmployeeActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.LoginActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.MainActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.OfficeActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.SearchActivity;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The own profile, another employee's profile and the profile picture. */
public class ProfileTest extends AppTestBase {

    @Test
    public void ownProfileListsDetailsTeamsAndSkillsAndContactRowsStartIntents() {
        EmployeeActivity profile = ownProfile(signIn(USER, USER_PASSWORD));

        assertEquals("Bob Stone", text(profile, R.id.empName));
        assertEquals("London", text(profile, R.id.empOffice));
        // Dates show as day/month/year, so the seeded 1990-11-02 reads 2/11/1990; the list also
        // holds rows that are not checked here.
        assertTrue(rows(profile, R.id.listViewAbout).containsAll(Arrays.asList("1 Job Title developer",
                "2 Email " + USER, "3 Phone Number 07700900002", "4 Date of birth 2/11/1990", "7 Salary 38000",
                "11 Address 4 Mill Lane, London")));

        // Tap positions here are one less than the number the row text starts with: tapping 2 hits
        // the row labelled 3, the phone, which must start a dial intent with a tel URI.
        tapRow(profile, R.id.listViewAbout, 2);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07700900002", dial.getDataString());
        tapRow(profile, R.id.listViewAbout, 1);
        assertTrue(nextIntent().getDataString().startsWith("mailto:" + USER));
        // Tapping 10 hits the address row labelled 11, whose intent ends in a maps query for that
        // address.
        tapRow(profile, R.id.listViewAbout, 10);
        assertTrue(nextIntent().getDataString().endsWith("query=4 Mill Lane, London"));

        // The teams and skills buttons share one list view and swap its content between the two
        // team names and the two skills.
        profile.findViewById(R.id.teamsButton).performClick();
        assertEquals(Arrays.asList("0  Team 1", "1  Team 2"), rows(profile, R.id.listViewTeams));
        profile.findViewById(R.id.skillsButton).performClick();
        assertEquals(Arrays.asList("0  Java", "1  SQL"), rows(profile, R.id.listViewTeams));
    }

    @Test
    public void drawerProfileShowsOwnProfileAfterAnotherWasViewed() {
        MainActivity main = signIn(USER, USER_PASSWORD);
        ((EditText) main.findViewById(R.id.search_edit_text)).setText("carla");
        main.findViewById(R.id.btn_search_go).performClick();
        SearchActivity search = nextScreen(SearchActivity.class);
        tapRow(search, R.id.listViewSearchEmployees, 0);
        EmployeeActivity carla = nextScreen(EmployeeActivity.class);
        awaitTasks();

        drawer(carla, R.id.nav_profile);

        EmployeeActivity own = nextScreen(EmployeeActivity.class);
        assertEquals("Bob Stone", text(own, R.id.empName));
        assertTrue(rows(own, R.id.listViewAbout).contains("4 Date of birth 2/11/1990"));
    }

    @Test
    public void employeeCardOpensTheirPublicProfile() {
        MainActivity main = signIn(ADMIN, ADMIN_PASSWORD);
        // The home office button opens the admin's own office, London, where Bob has a card.
        main.findViewById(R.id.homepageOfficeButton).performClick();
        OfficeActivity office = nextScreen(OfficeActivity.class);

        card(office, "Bob Stone").performClick();

        EmployeeActivity profile = nextScreen(EmployeeActivity.class);
        assertEquals("Bob Stone", text(profile, R.id.empName));
        assertEquals("London", text(profile, R.id.empOffice));
        assertEquals("Writes the payroll code.", text(profile, R.id.empBio));
        // Another employee's public profile shows only the phone, the date of birth without the
        // year and the title; salary and address are absent.
        assertEquals(Arrays.asList("1 Phone Number 07700900002", "2 Date of birth 2/11", "3 Title Mr"),
                rows(profile, R.id.listViewAbout));
    }

    @Test
    public void pickedPictureIsStoredAndShownAfterTheNextSignIn() throws Exception {
        EmployeeActivity profile = ownProfile(signIn(USER, USER_PASSWORD));
        profile.findViewById(R.id.editProfilePhotoButton).performClick();
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 300x200 PNG is encoded in memory and registered under a content URI, so the activity
        // can read it when the pick result arrives.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/images/1");
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Lets the background upload finish before the server's stored picture string is read.
        awaitTasks();

        String stored = server.employees.get(1).get("profile_picture");
        assertFalse(stored.isEmpty());
        drawer(profile, R.id.nav_logout);
        nextScreen(LoginActivity.class);
        signIn(USER, USER_PASSWORD);
        // After logout and a fresh sign-in, the session's picture string equals the one the server
        // stored.
        assertEquals(stored, Session.getUserDetails().getProfilePictureString());
    }
}
