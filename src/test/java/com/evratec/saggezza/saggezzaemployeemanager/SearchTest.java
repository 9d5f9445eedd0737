/*
 * Starts searches from the home screen in three ways: a hardware Enter key, the go button and the
 * keyboard editor action. It then checks the employee, project, team and office result lists and
 * whether each header shows. Result rows are tapped to check the screen each one opens. Two tests
 * change server data first, one blanking an employee's office id and one renumbering an office, to
 * cover a row with no id and ids with gaps.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evratec.saggezza.saggezzaemployeemanager.activities.EmployeeActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.MainActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.OfficeActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.SearchActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.TeamActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.TeamListActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Search from the home screen and open what it finds. */
public class SearchTest extends AppTestBase {

    @Test
    public void enterSearchesAndAnEmployeeOpensTheirPublicProfile() {
        MainActivity main = signIn(ADMIN, ADMIN_PASSWORD);
        EditText box = main.findViewById(R.id.search_edit_text);
        box.setText("PAYROLL");
        // The upper-case PAYROLL still finds the lower-case payroll entries, so matching must
        // ignore case.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        SearchActivity search = nextScreen(SearchActivity.class);
        assertEquals(Collections.singletonList("0 2 Bob Stone"), rows(search, R.id.listViewSearchEmployees));
        assertEquals(Collections.singletonList("0 Payroll"), rows(search, R.id.listViewSearchProjects));
        assertEquals(Collections.singletonList("0 TEAM 1 Office: London Team Leader: 1"), rows(search, R.id.listViewSearchTeams));
        assertEquals(Collections.emptyList(), rows(search, R.id.listViewSearchOffices));
        // A header shows only when its list has rows; the empty office list leaves its header
        // INVISIBLE.
        assertEquals(View.VISIBLE, search.findViewById(R.id.employeesHeader).getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.officesHeader).getVisibility());

        tapRow(search, R.id.listViewSearchEmployees, 0);
        EmployeeActivity profile = nextScreen(EmployeeActivity.class);
        assertEquals("Bob Stone", text(profile, R.id.empName));
        assertEquals("Writes the payroll code.", text(profile, R.id.empBio));
    }

    @Test
    public void buttonSearchesAndTeamsAndOfficesOpen() {
        MainActivity main = signIn(USER, USER_PASSWORD);
        ((EditText) main.findViewById(R.id.search_edit_text)).setText("leeds");
        main.findViewById(R.id.btn_search_go).performClick();

        SearchActivity search = nextScreen(SearchActivity.class);
        // The term leeds matches Carla, the Leeds office and TEAM 2, but no project, so the
        // projects header is hidden.
        assertEquals(Collections.singletonList("0 3 Carla Diaz"), rows(search, R.id.listViewSearchEmployees));
        assertEquals(View.INVISIBLE, search.findViewById(R.id.projectsHeader).getVisibility());
        assertEquals(Collections.singletonList("0 Leeds Office Timezone: GMT Office ID: 2"), rows(search, R.id.listViewSearchOffices));

        tapRow(search, R.id.listViewSearchOffices, 0);
        OfficeActivity office = nextScreen(OfficeActivity.class);
        assertEquals("Leeds Office", text(office, R.id.officeName));
        assertEquals(Arrays.asList("Carla Diaz", "Dev Patel"), cardNames(office));

        // The same results screen is used again after the office screen, so its team row can be
        // tapped next.
        tapRow(search, R.id.listViewSearchTeams, 0);
        TeamActivity team = nextScreen(TeamActivity.class);
        assertEquals("TEAM 2", text(team, R.id.teamName));
        assertEquals("Location: Leeds", text(team, R.id.teamLocation));
    }

    @Test
    public void keyboardSearchKeySearchesAndARowWithoutAnIdEmptiesItsList() {
        // Frank's office id is blanked before sign-in; his match must then leave the employee list
        // empty and its header hidden.
        server.employees.get(5).put("office_id", "");
        MainActivity main = signIn(USER, USER_PASSWORD);
        EditText box = main.findViewById(R.id.search_edit_text);
        box.setText("frank");
        // An editor action carrying the Enter key code is the third way the box starts a search.
        box.onEditorAction(KeyEvent.KEYCODE_ENTER);

        SearchActivity search = nextScreen(SearchActivity.class);
        assertEquals(Collections.emptyList(), rows(search, R.id.listViewSearchEmployees));
        assertEquals(View.INVISIBLE, search.findViewById(R.id.employeesHeader).getVisibility());
    }

    @Test
    public void teamsNameTheirOfficeByIdWhenIdsHaveGaps() {
        // As if office 2 had been deleted and Leeds added after it.
        server.offices.get(1).put("office_id", "4");
        // The team moves with Leeds to id 4; with only three offices, a lookup that treated id 4
        // as a list position would find nothing, yet the row must still read Leeds.
        server.teams.get(1).put("office_id", "4");
        MainActivity main = signIn(USER, USER_PASSWORD);
        type(main, R.id.search_edit_text, "analytics");
        main.findViewById(R.id.btn_search_go).performClick();
        assertEquals(Collections.singletonList("0 TEAM 2 Office: Leeds Team Leader: 3"),
                rows(nextScreen(SearchActivity.class), R.id.listViewSearchTeams));

        drawer(main, R.id.nav_teams);
        // The drawer's team list must name the same office in its second row.
        assertEquals("1 TEAM 2 Office: Leeds Team Leader: 3", rows(nextScreen(TeamListActivity.class), R.id.listViewTeams).get(1));
    }
}
