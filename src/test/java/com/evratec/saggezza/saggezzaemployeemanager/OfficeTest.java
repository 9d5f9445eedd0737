/*
 * Checks the office list, one office's screen with its map link, the all-employees view and an
 * admin moving an employee into an office. It uses the seeded offices London, Leeds and Chicago
 * with ids 1 to 3. The shared leeds helper opens the office list from the drawer, checks its rows
 * and view recycling, and then opens the second row. After each UI action, employees and offices
 * are read back from the server by list index.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evratec.saggezza.saggezzaemployeemanager.activities.GoogleMapsActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.MainActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.OfficeActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.OfficeListActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.SearchActivity;

import org.junit.Test;

import java.util.Arrays;

/** Offices, all employees, and moving an employee to an office. */
public class OfficeTest extends AppTestBase {

    /**
     * Opens Leeds from the drawer's office list after checking that all three rows are present, in
     * order.
     */
    private static OfficeActivity leeds(MainActivity main) {
        drawer(main, R.id.nav_offices);
        OfficeListActivity list = nextScreen(OfficeListActivity.class);
        assertEquals(Arrays.asList("0 London Office Timezone: GMT Office ID: 1", "1 Leeds Office Timezone: GMT Office ID: 2",
                "2 Chicago Office Timezone: CST Office ID: 3"), rows(list, R.id.listViewOffices));
        ListView offices = list.findViewById(R.id.listViewOffices);
        // Row 1 is requested with row 0's view passed in as the view to recycle, so the adapter
        // must rebind the name rather than keep London's text.
        View recycled = offices.getAdapter().getView(0, null, offices);
        TextView name = offices.getAdapter().getView(1, recycled, offices).findViewById(R.id.listRowOfficeName);
        assertEquals("Leeds Office", name.getText().toString());
        tapRow(list, R.id.listViewOffices, 1);
        return nextScreen(OfficeActivity.class);
    }

    @Test
    public void officeWithALongNameOpensFromTheListAndFromSearch() {
        // Renames Chicago on the server before signing in; both the list and the search must then
        // open it under the multi-word name, with Office appended.
        server.offices.get(2).put("office_name", "Chicago West Loop Tower");
        MainActivity main = signIn(USER, USER_PASSWORD);
        drawer(main, R.id.nav_offices);
        tapRow(nextScreen(OfficeListActivity.class), R.id.listViewOffices, 2);
        assertEquals("Chicago West Loop Tower Office", text(nextScreen(OfficeActivity.class), R.id.officeName));

        type(main, R.id.search_edit_text, "loop tower");
        main.findViewById(R.id.btn_search_go).performClick();
        tapRow(nextScreen(SearchActivity.class), R.id.listViewSearchOffices, 0);
        assertEquals("Chicago West Loop Tower Office", text(nextScreen(OfficeActivity.class), R.id.officeName));
    }

    @Test
    public void officeListOpensAnOfficeAndItsMap() {
        OfficeActivity office = leeds(signIn(USER, USER_PASSWORD));

        assertEquals("Leeds Office", text(office, R.id.officeName));
        assertEquals("20 Park Row, Leeds", text(office, R.id.officeLocation));
        assertEquals("Manager ID: 3", text(office, R.id.officeManagerID));
        // The user sees only Leeds' two members; there is no Add Employee card, unlike the admin's
        // view below.
        assertEquals(Arrays.asList("Carla Diaz", "Dev Patel"), cardNames(office));

        // The location link must open the maps screen; reaching that screen is the only check.
        office.findViewById(R.id.officeLocationGoogle).performClick();
        nextScreen(GoogleMapsActivity.class);
    }

    @Test
    public void drawerEmployeesShowsEveryone() {
        drawer(signIn(USER, USER_PASSWORD), R.id.nav_employees);

        OfficeActivity all = nextScreen(OfficeActivity.class);
        // The drawer's employees item reuses the office screen, headed with the company name, to
        // list all six employees.
        assertEquals("Acme's Employees", text(all, R.id.officeName));
        assertEquals("Total employees: 6", text(all, R.id.officeEmployeeCount));
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone", "Carla Diaz", "Dev Patel", "Emma Brown", "Frank Moore"),
                cardNames(all));
    }

    @Test
    public void adminMovesAnEmployeeIntoTheOffice() {
        OfficeActivity office = leeds(signIn(ADMIN, ADMIN_PASSWORD));
        // On the admin's office screen the last card is Add Employee, which opens a search of
        // employees outside Leeds only: Carla (3) and Dev (4) are left out.
        card(office, "Add Employee").performClick();

        SearchActivity search = nextScreen(SearchActivity.class);
        assertEquals(Arrays.asList("0 1 Ann Lee", "1 2 Bob Stone", "2 5 Emma Brown", "3 6 Frank Moore"),
                rows(search, R.id.listViewSearchEmployees));
        // Tapping Frank's row moves him to office 2 and reopens the office, where he now appears
        // before the Add Employee card.
        tapRow(search, R.id.listViewSearchEmployees, 3);

        OfficeActivity after = nextScreen(OfficeActivity.class);
        assertEquals("2", server.employees.get(5).get("office_id"));
        assertEquals(Arrays.asList("Carla Diaz", "Dev Patel", "Frank Moore", "Add Employee"), cardNames(after));
    }
}
