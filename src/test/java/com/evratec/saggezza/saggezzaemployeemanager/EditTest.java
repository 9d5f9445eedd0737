/*
 * Drives the profile, team and office forms through the UI as the admin or the user, then checks
 * both what the server holds and what the app shows afterwards. Each test signs in and opens a
 * form from the profile menu or the drawer. It then types into fields, taps submit and waits for
 * the form's toast before reading server records. Server employees are read by index: 0 is Ann
 * (the admin), 1 is Bob (the user), and a newly created employee lands at 6. A failed submit must
 * leave the form open and the server unchanged.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evratec.saggezza.saggezzaemployeemanager.activities.EditOfficeFormActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.EditProfileFormActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.EditTeamFormActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.EmployeeActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.MainActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.OfficeActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.SearchActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.TeamListActivity;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

/** Edit a profile; new employee, new team, new office. */
public class EditTest extends AppTestBase {

    /**
     * Taps the edit_profile menu item on the given profile screen and returns the edit form it
     * opens.
     */
    private static EditProfileFormActivity editForm(EmployeeActivity profile) {
        shadowOf(profile).clickMenuItem(R.id.edit_profile);
        return nextScreen(EditProfileFormActivity.class);
    }

    /**
     * Types the term into the home search box and taps the go button, returning the results
     * screen; used both to reach another employee and to recheck results after an edit.
     */
    private static SearchActivity search(MainActivity main, String term) {
        type(main, R.id.search_edit_text, term);
        main.findViewById(R.id.btn_search_go).performClick();
        return nextScreen(SearchActivity.class);
    }

    @Test
    public void adminEditsOwnProfile() {
        MainActivity main = signIn(ADMIN, ADMIN_PASSWORD);
        EditProfileFormActivity form = editForm(ownProfile(main));
        // The admin's form comes prefilled with their own data, and the permission field is left
        // editable.
        assertEquals("Ann", text(form, R.id.empForename));
        assertTrue(form.findViewById(R.id.empPermission).isEnabled());

        type(form, R.id.empJobTitle, "director");
        form.findViewById(R.id.submit).performClick();

        // Submit finishes asynchronously, so the server is read only after the success toast; the
        // untouched email and date of birth must come back exactly as they were.
        awaitToast("Profile updated");
        Map<String, String> ann = server.employees.get(0);
        assertEquals("director", ann.get("job_title"));
        assertEquals(ADMIN, ann.get("email"));
        assertEquals("1985-04-14", ann.get("dob"));
        // Reopening the own profile must show the new job title in row 1 of the about list.
        assertTrue(rows(ownProfile(main), R.id.listViewAbout).contains("1 Job Title director"));
    }

    @Test
    public void editKeepsTheDateOfBirthEastOfParis() {
        // The JVM default zone is global, so it is saved here and restored in finally; otherwise
        // every later test would run in Tokyo time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // Submitting with no changes in a zone east of Paris must still send Bob's date of
            // birth back as 1990-11-02, not shifted a day.
            editForm(ownProfile(signIn(USER, USER_PASSWORD))).findViewById(R.id.submit).performClick();
            awaitToast("Profile updated");
            assertEquals("1990-11-02", server.employees.get(1).get("dob"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void adminEditsAnotherEmployee() {
        MainActivity main = signIn(ADMIN, ADMIN_PASSWORD);
        tapRow(search(main, "stone"), R.id.listViewSearchEmployees, 0);
        EmployeeActivity bob = nextScreen(EmployeeActivity.class);
        // Lets Bob's profile finish loading before the edit form is opened from it; the form is
        // then expected to show Bob's forename.
        awaitTasks();
        EditProfileFormActivity form = editForm(bob);
        assertEquals("Bob", text(form, R.id.empForename));

        type(form, R.id.empPhone, "07700900099");
        form.findViewById(R.id.submit).performClick();

        awaitToast("Profile updated");
        // Only Bob's phone changes and Ann's keeps its seeded value, so editing another employee
        // must never write to the signed-in admin's record.
        assertEquals("07700900099", server.employees.get(1).get("phone_num"));
        assertEquals("07700900001", server.employees.get(0).get("phone_num"));
        // The search is run again to open a fresh profile of Bob, whose about list must show the
        // new number.
        tapRow(search(main, "stone"), R.id.listViewSearchEmployees, 0);
        assertTrue(rows(nextScreen(EmployeeActivity.class), R.id.listViewAbout).contains("1 Phone Number 07700900099"));
    }

    @Test
    public void nonAdminEditsOwnProfileWithPermissionLocked() {
        EditProfileFormActivity form = editForm(ownProfile(signIn(USER, USER_PASSWORD)));
        // A non-admin gets the permission field disabled, and after submit the server still holds
        // user for it.
        assertFalse(form.findViewById(R.id.empPermission).isEnabled());

        type(form, R.id.empBio, "Now writes the portal too.");
        type(form, R.id.empSex, "");
        form.findViewById(R.id.submit).performClick();

        awaitToast("Profile updated");
        assertEquals("Now writes the portal too.", server.employees.get(1).get("personal_bio"));
        // Clearing the sex field is expected to reach the server as a single space, not an empty
        // value.
        assertEquals(" ", server.employees.get(1).get("sex"));
        assertEquals("user", server.employees.get(1).get("permission"));
    }

    @Test
    public void adminCreatesEmployeeWithoutTouchingOwnRecord() {
        MainActivity main = signIn(ADMIN, ADMIN_PASSWORD);
        // The drawer's new-employee item opens the same profile form, but with empty fields.
        drawer(main, R.id.nav_new_emp);
        EditProfileFormActivity form = nextScreen(EditProfileFormActivity.class);
        assertEquals("", text(form, R.id.empForename));

        type(form, R.id.empForename, "Gina");
        form.findViewById(R.id.submit).performClick();
        // With only a forename filled in, the empty salary fails to parse: the error toast shows,
        // the other-employee session record stays unset and the form stays open.
        awaitToast("Error Parsing Salary");
        assertNull(Session.getOtherPrivate().getForename());
        assertFalse(form.isFinishing());

        type(form, R.id.empSurname, "Hall");
        type(form, R.id.empJobTitle, "analyst");
        type(form, R.id.empPermission, "user");
        type(form, R.id.empSalary, "35000");
        type(form, R.id.empSex, "f");
        type(form, R.id.empEmail, "gina@acme.example");
        form.findViewById(R.id.submit).performClick();

        awaitToast("Employee created");
        // The new employee follows the six seeded ones, and a sex typed as f is stored upper-cased
        // as F.
        Map<String, String> gina = server.employees.get(6);
        assertEquals("Gina Hall", gina.get("forename") + " " + gina.get("surname"));
        assertEquals("F", gina.get("sex"));
        // Creating an employee must leave the admin's own server record and session details (job
        // title manager) unchanged.
        assertEquals("Ann", server.employees.get(0).get("forename"));
        assertEquals("manager", Session.getUserDetails().getjobTitle());
        drawer(main, R.id.nav_employees);
        OfficeActivity all = nextScreen(OfficeActivity.class);
        // The all-employees screen must now include the new name.
        assertTrue(cardNames(all).contains("Gina Hall"));
    }

    @Test
    public void adminCreatesTeam() {
        MainActivity main = signIn(ADMIN, ADMIN_PASSWORD);
        drawer(main, R.id.nav_new_team);
        EditTeamFormActivity form = nextScreen(EditTeamFormActivity.class);
        // An empty team form fails to parse the team lead or office, and the form stays open.
        form.findViewById(R.id.teamSubmit).performClick();
        awaitToast("Error Parsing Team Lead or Office");
        assertFalse(form.isFinishing());

        // Lead and office are typed as numeric ids: employee 2 and office 1, which is London.
        type(form, R.id.editTeamLead, "2");
        type(form, R.id.editTeamOffice, "1");
        form.findViewById(R.id.teamSubmit).performClick();

        awaitToast("Team created");
        drawer(main, R.id.nav_teams);
        // The list row reads TEAM 4 in London with leader 2; its leading 3 follows the three rows
        // the admin already had, numbered 0 to 2.
        assertTrue(rows(nextScreen(TeamListActivity.class), R.id.listViewTeams)
                .contains("3 TEAM 4 Office: London Team Leader: 2"));
    }

    @Test
    public void adminCreatesOffice() {
        MainActivity main = signIn(ADMIN, ADMIN_PASSWORD);
        drawer(main, R.id.nav_new_office);
        EditOfficeFormActivity form = nextScreen(EditOfficeFormActivity.class);
        type(form, R.id.editOfficeName, "Berlin");
        type(form, R.id.editOfficeAddress, "5 Unter den Linden, Berlin");
        type(form, R.id.editOfficeTime, "CET");
        form.findViewById(R.id.officeSubmit).performClick();
        // Without a manager id the submit fails and the server still holds its three offices.
        awaitToast("Error Parsing Manager ID");
        assertEquals(3, server.offices.size());

        type(form, R.id.editOfficeManager, "4");
        form.findViewById(R.id.officeSubmit).performClick();

        awaitToast("Office created");
        // The new office is the fourth server record and holds manager 4; searching berlin then
        // returns just that office, with id 4.
        assertEquals("4", server.offices.get(3).get("mgr_id"));
        assertEquals(Collections.singletonList("0 Berlin Office Timezone: CET Office ID: 4"),
                rows(search(main, "berlin"), R.id.listViewSearchOffices));
    }
}
