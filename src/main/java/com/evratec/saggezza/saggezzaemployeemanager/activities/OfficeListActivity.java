/*
 * Shows the offices held in Session as a tappable list and turns a tap on a row into a
 * ViewOfficeTask for that office. onCreate builds the whole screen once. It sets up the toolbar
 * and drawer, fills the drawer header from the logged-in user's Session details, builds the office
 * rows and their click handler, and shows the admin-only creation entries. Drawer selections
 * either open another activity directly or start a background task. Before some of them open a
 * screen, Session flags are set so the values are already in place when that activity starts.
 */
package com.evratec.saggezza.saggezzaemployeemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.evratec.saggezza.saggezzaemployeemanager.ItemRow;
import com.evratec.saggezza.saggezzaemployeemanager.ListRowAdapter;
import com.evratec.saggezza.saggezzaemployeemanager.Office;
import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllEmployeesTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllTeamsTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.LogoutTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.ViewOfficeTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own drawer listener, so every drawer tap arrives in
 * onNavigationItemSelected.
 */
public class OfficeListActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navView;
    private Menu menu;

    private ListRowAdapter adapter;
    /**
     * Both fields are looked up with the same id, listViewOffices, so they refer to one ListView.
     * lvOffices gets the adapter and click handler, and listViewOffices is only made visible.
     */
    private ListView lvOffices, listViewOffices;
    /**
     * Rows are kept in the order Session.getOffices() returns them. The click handler indexes this
     * list by tap position, so it must stay in step with the adapter's data.
     */
    private List<ItemRow> officeDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_list);

        toolbar = findViewById(R.id.toolbar);  // attaching the toolbar to the view
        drawer = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);

        // using the toolbar as the action bar, without a title
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // attaching navigation drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        navView.setNavigationItemSelectedListener(this);

        // setting the employee's name, email and prof pic on the navigation drawer
        View headerView = navView.getHeaderView(0);
        TextView navEmpName = headerView.findViewById(R.id.navEmpName);
        TextView navEmail = headerView.findViewById(R.id.navEmail);
        navEmpName.setText(Session.getUserDetails().getFullname());
        navEmail.setText(Session.getUserEmail());
        // The picture is optional; when it is null the header keeps whatever image the layout
        // gives it.
        if (Session.getUserDetails().getProfilePicture() != null) {
            CircularImageView navProfilePicture = headerView.findViewById(R.id.navProfilePicture);
            navProfilePicture.setImageBitmap(Session.getUserDetails().getProfilePicture());
        }

        // office list
        officeDetailList = new ArrayList<>();
        lvOffices = findViewById(R.id.listViewOffices);
        // i is the position given to each ItemRow, counting from 0 in Session order.
        int i = 0;
        for (Office o: Session.getOffices()) {
            officeDetailList.add(new ItemRow(
                    i,
                    o.getOfficeName() + " Office",
                    "Timezone: " + o.getTimeZone(),
                    "Manager ID: " + o.getManagerID(),
                    "Office ID: " + o.getOfficeID()));
            i++;
        }
        listViewOffices = findViewById(R.id.listViewOffices);
        listViewOffices.setVisibility(ListView.VISIBLE);

        adapter = new ListRowAdapter(getApplicationContext(), officeDetailList);
        adapter.setListName("offices_list");

        lvOffices.setAdapter(adapter);
        lvOffices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the office ID is the last token, however many words the name and timezone have
                String[] officeStr = officeDetailList.get(i).toString().split("\\s+");
                try {
                    // For example, if a row's text ends in "Office ID: 12", the last token is "12"
                    // and office 12 is opened.
                    int officeID = Integer.parseInt(officeStr[officeStr.length - 1]);
                    startViewOfficeTask(officeID);
                } catch (NumberFormatException e) {
                    try {
                        // This fallback runs only when the last token does not parse as an
                        // integer; it tries the fixed position 8, then position 9.
                        int officeID = Integer.parseInt(officeStr[8]);
                        startViewOfficeTask(officeID);
                    } catch (NumberFormatException e1) {
                        try {
                            int officeID = Integer.parseInt(officeStr[9]);
                            startViewOfficeTask(officeID);
                        } catch (NumberFormatException e2) {
                            // Reached when neither the last token nor token 8 or 9 is a number.
                            EmptyOffice();
                        }
                    }
                }
            }
        });

        menu = navView.getMenu();
        // The three creation entries are shown only when the permission string equals "admin"
        // exactly. Any other value, including a different letter case, hides them.
        menu.findItem(R.id.nav_new_emp).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_team).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_office).setVisible(Session.getUserDetails().getPermission().equals("admin"));
    }

    /**
     * Reached only when no token that was tried parses as an office ID; no task is started in that
     * case.
     */
    private void EmptyOffice() {
        Toast.makeText(this, "No one in this office", Toast.LENGTH_SHORT).show();
    }

    public void startViewOfficeTask(int officeID) {
        ViewOfficeTask viewOfficeTask = new ViewOfficeTask(this, this);
        // The office ID is sent to the task as its decimal string, and this activity fills both
        // constructor arguments.
        viewOfficeTask.execute("" + officeID);
    }

    // opens a new activity
    public void openActivity(Class c) {
        // Starts c with a plain explicit intent with no extras; this activity is not finished and
        // stays on the back stack.
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The profile entry sets the public-view flag to false, and the three creation entries set
        // the new-item flag to true. In each case the flag is set before the intent is sent.
        switch (item.getItemId()) {
            case R.id.nav_home:
                openActivity(MainActivity.class);
                break;
            case R.id.nav_profile:
                Session.setPublicEmployeeView(false);
                openActivity(EmployeeActivity.class);
                break;
            case R.id.nav_teams:
                // Teams, employees and logout start tasks here instead of opening a screen; what
                // follows depends on each task.
                GetAllTeamsTask getAllTeamsTask = new GetAllTeamsTask(this, this);
                getAllTeamsTask.execute();
                break;
            case R.id.nav_employees:
                GetAllEmployeesTask getAllEmployeesTask = new GetAllEmployeesTask(this, this);
                getAllEmployeesTask.execute();
                break;
            case R.id.nav_new_emp:
                Session.setNewItem(true);
                openActivity(EditProfileFormActivity.class);
                break;
            case R.id.nav_new_team:
                Session.setNewItem(true);
                openActivity(EditTeamFormActivity.class);
                break;
            case R.id.nav_new_office:
                Session.setNewItem(true);
                openActivity(EditOfficeFormActivity.class);
                break;
            case R.id.nav_logout:
                LogoutTask logoutTask = new LogoutTask(this, this);
                logoutTask.execute();
                break;
        }
        // The drawer closes for every id, including ids with no case above, and returning true
        // marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
