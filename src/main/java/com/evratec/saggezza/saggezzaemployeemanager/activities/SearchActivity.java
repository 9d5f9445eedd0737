/*
 * Shows search results held in Session as four lists (employees, projects, teams and offices) and
 * hides the header of any list that is empty. Intent extras decide what an employee tap does. It
 * can add the employee to a team, move them to an office through a profile update, or open their
 * public profile. Team and office taps start view tasks, using IDs read back out of each row's
 * text. The office move runs in two steps, startUpdateProfileTask and then
 * finishUpdateProfileTask, which share the chosen office through the officeID field.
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
import com.evratec.saggezza.saggezzaemployeemanager.Employee;
import com.evratec.saggezza.saggezzaemployeemanager.ItemRow;
import com.evratec.saggezza.saggezzaemployeemanager.ListRowAdapter;
import com.evratec.saggezza.saggezzaemployeemanager.Office;
import com.evratec.saggezza.saggezzaemployeemanager.Project;
import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.Team;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.AddToTeamTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllEmployeesTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllTeamsTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetEmployeeTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.LogoutTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.UpdateProfileTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.ViewOfficeTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.ViewTeamTask;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navView;
    private Menu menu;

    private ListRowAdapter adapter;
    private ListView lvEmployees;
    private TextView employeesHeader;
    private ListView lvProjects;
    private TextView projectsHeader;
    private ListView lvTeams;
    private TextView teamsHeader;
    private ListView lvOffices;
    private TextView officesHeader;

    private List<ItemRow> employeeDetails;
    private List<ItemRow> projectDetails;
    private List<ItemRow> teamDetails;
    private List<ItemRow> officeDetails;

    /**
     * These IDs come from the intent extras. startUpdateProfileTask also writes officeID, and
     * finishUpdateProfileTask reads it.
     */
    private int officeID, teamLeaderID, teamID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        toolbar = findViewById(R.id.toolbar);  // attaching the toolbar to the view
        drawer = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);

        // using the toolbar as the action bar, without a title
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // attaching navigation drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navView.setNavigationItemSelectedListener(this);

        navView.setNavigationItemSelectedListener(this);

        // setting the employee's name, email and prof pic on the navigation drawer
        View headerView = navView.getHeaderView(0);
        TextView navEmpName = headerView.findViewById(R.id.navEmpName);
        TextView navEmail = headerView.findViewById(R.id.navEmail);
        navEmpName.setText(Session.getUserDetails().getFullname());
        navEmail.setText(Session.getUserEmail());
        if (Session.getUserDetails().getProfilePicture() != null) {
            CircularImageView navProfilePicture = headerView.findViewById(R.id.navProfilePicture);
            navProfilePicture.setImageBitmap(Session.getUserDetails().getProfilePicture());
        }
        menu = navView.getMenu();
        // The three creation entries are shown only when the permission string equals "admin"
        // exactly, case included.
        menu.findItem(R.id.nav_new_emp).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_team).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_office).setVisible(Session.getUserDetails().getPermission().equals("admin"));

        // With no extras both flags stay false, so tapping an employee opens their profile.
        Boolean addingToTeam = false;
        Boolean addingToOffice = false;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Bundle.getBoolean returns false for a missing key, so team mode needs addingToTeam
            // set to true. Otherwise officeID is read, and getInt gives 0 when that key is absent.
            if (b.getBoolean("addingToTeam")) {
                addingToTeam = b.getBoolean("addingToTeam");
                addingToOffice = b.getBoolean("addingToOffice");
                teamID = b.getInt("teamID");
                teamLeaderID = b.getInt("teamLeaderID");
            } else {
                addingToTeam = b.getBoolean("addingToTeam");
                addingToOffice = b.getBoolean("addingToOffice");
                officeID = b.getInt("officeID");
            }
        }

        // Null lists in Session are replaced by empty ones so the isEmpty checks and loops below
        // can run. Session keeps these empty lists afterwards.
        if (Session.getEmployees() == null) {
            Session.setEmployees(new ArrayList<Employee>());
        }
        if (Session.getProjects() == null) {
            Session.setProjects(new ArrayList<Project>());
        }
        if (Session.getTeams() == null) {
            Session.setTeams(new ArrayList<Team>());
        }
        if (Session.getSearchOffices() == null) {
            Session.setSearchOffices(new ArrayList<Office>());
        }

        // hiding the headers of empty lists
        if (Session.getEmployees().isEmpty()) {
            employeesHeader = findViewById(R.id.employeesHeader);
            // A header is looked up only when it is being hidden. INVISIBLE keeps its space in the
            // layout, unlike GONE.
            employeesHeader.setVisibility(employeesHeader.INVISIBLE);
        }
        if (Session.getProjects().isEmpty()) {
            projectsHeader = findViewById(R.id.projectsHeader);
            projectsHeader.setVisibility(projectsHeader.INVISIBLE);
        }
        if (Session.getTeams().isEmpty()) {
            teamsHeader = findViewById(R.id.teamsHeader);
            teamsHeader.setVisibility(teamsHeader.INVISIBLE);
        }
        if (Session.getSearchOffices().isEmpty()) {
            officesHeader = findViewById(R.id.officesHeader);
            officesHeader.setVisibility(officesHeader.INVISIBLE);
        }


        // employee list
        employeeDetails = new ArrayList<>();
        lvEmployees = findViewById(R.id.listViewSearchEmployees);
        int i = 0;
        // i is reset before each list, so row positions in every list start at 0.
        for (Employee e: Session.getEmployees()) {
            employeeDetails.add(new ItemRow(
                    i,
                    ""+e.getEmpID(),
                    e.getForename() + " " + e.getSurname(),
                    e.getProfilePicture()));
            i++;
        }
        lvEmployees.setVisibility(View.VISIBLE);

        // The adapter field is reassigned for each list. Every ListView keeps the adapter it was
        // given, and by the end the field holds the offices adapter.
        adapter = new ListRowAdapter(getApplicationContext(), employeeDetails);
        adapter.setListName("employees_list");

        lvEmployees.setAdapter(adapter);
        // Team mode is tested first, so when both flags are true an employee tap adds to the team.
        if (addingToTeam) {
            lvEmployees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Token 1 of the row text is parsed as the employee ID and matched against
                    // Session employees. Each employee with that ID starts its own AddToTeamTask,
                    // using that employee's own office ID.
                    int employeeID = Integer.parseInt(employeeDetails.get(i).toString().split("\\s+")[1]);
                    for (Employee e: Session.getEmployees()) {
                        if (e.getEmpID() == employeeID) {
                            startAddToTeamTask(e.getEmpID(), e.getOfficeID(), teamID, teamLeaderID);
                        }
                    }
                }
            });
        } else if (addingToOffice) {
            lvEmployees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    int employeeID = Integer.parseInt(employeeDetails.get(i).toString().split("\\s+")[1]);
                    // The employee is not changed here; the tap goes through the fetch-then-update
                    // sequence that starts in startUpdateProfileTask.
                    startUpdateProfileTask(employeeID, officeID);
                }
            });
        } else {
            lvEmployees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String[] employeeStr = employeeDetails.get(i).toString().split("\\s+");
                    int employeeID = Integer.parseInt(employeeStr[1]);
                    // If several employees share the ID, the last match becomes the public
                    // employee. If none match, the public employee set earlier stays in place.
                    for (Employee e: Session.getEmployees()) {
                        if (e.getEmpID() == employeeID) {
                            Session.setPublicEmployee(e);
                        }
                    }
                    // Both Session values are set before the intent is sent, so they are in place
                    // when EmployeeActivity starts.
                    Session.setPublicEmployeeView(true);
                    openActivity(EmployeeActivity.class);
                }
            });
        }


        // projects list
        projectDetails = new ArrayList<>();
        lvProjects = findViewById(R.id.listViewSearchProjects);
        i = 0;
        for (Project p: Session.getProjects()) {
            // Project rows carry only the name and get no click handler, so tapping a project
            // starts nothing.
            projectDetails.add(new ItemRow(i, p.getProjectName()));
            i++;
        }
        lvProjects.setVisibility(View.VISIBLE);

        adapter = new ListRowAdapter(getApplicationContext(), projectDetails);
        adapter.setListName("projects_list");

        lvProjects.setAdapter(adapter);


        // team list
        teamDetails = new ArrayList<>();
        lvTeams = findViewById(R.id.listViewSearchTeams);
        i = 0;
        for (Team t: Session.getTeams()) {
            teamDetails.add(new ItemRow(
                    i,
                    "TEAM " + t.getTeamID(),
                    "Office: " + Session.getOfficeName(t.getOfficeID()),
                    "Team Leader: " + t.getTeamLeaderID()));
            i++;
        }
        lvTeams.setVisibility(View.VISIBLE);

        adapter = new ListRowAdapter(getApplicationContext(), teamDetails);
        adapter.setListName("teams_list");

        lvTeams.setAdapter(adapter);
        lvTeams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String[] teamStr = teamDetails.get(i).toString().split("\\s+");
                // Token 2 is parsed as the team ID, and token 4 is passed unchanged as the office
                // name.
                int teamID = Integer.parseInt(teamStr[2]);
                String officeName = teamStr[4];
                startViewTeamTask(teamID, officeName);
            }
        });


        // office list
        officeDetails = new ArrayList<>();
        lvOffices = findViewById(R.id.listViewSearchOffices);
        i = 0;
        for (Office o: Session.getSearchOffices()) {
            officeDetails.add(new ItemRow(
                    i,
                    o.getOfficeName() + " Office",
                    "Timezone: " + o.getTimeZone(),
                    "Manager ID: " + o.getManagerID(),
                    "Office ID: " + o.getOfficeID()));
            i++;
        }
        lvOffices.setVisibility(View.VISIBLE);

        adapter = new ListRowAdapter(getApplicationContext(), officeDetails);
        adapter.setListName("offices_list");

        lvOffices.setAdapter(adapter);
        lvOffices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Office rows are built the same way as in OfficeListActivity, so the office ID is
                // taken from the same place in the text.
                String[] officeStr = officeDetails.get(i).toString().split("\\s+");
                try {
                    // The office ID is the last token, however many words the name and timezone
                    // have.
                    int officeID = Integer.parseInt(officeStr[officeStr.length - 1]);
                    startViewOfficeTask(officeID);
                } catch (NumberFormatException e) {
                    // Unlike OfficeListActivity, no fixed-position fallback is tried here; a
                    // non-numeric last token leads straight to the toast.
                    EmptyOffice();
                }
            }
        });
    }

    private void startViewTeamTask(int teamID, String officeName) {
        ViewTeamTask viewTeamTask = new ViewTeamTask(this, this);
        // Both values go to the task as strings: first the team ID in decimal, then the office
        // name.
        viewTeamTask.execute("" + teamID, officeName);
    }

    public void startViewOfficeTask(int officeID) {
        ViewOfficeTask viewOfficeTask = new ViewOfficeTask(this, this);
        viewOfficeTask.execute("" + officeID);
    }

    private void startAddToTeamTask(int empID, int officeID, int teamID, int teamLeaderID) {
        // "office name not found" is sent when no office matches.
        String officeName = Session.getOfficeName(officeID);
        // The five string arguments go in this order: employee, office, team, team leader, office
        // name.
        AddToTeamTask addToTeamTask = new AddToTeamTask(this, this);
        addToTeamTask.execute(new String[]{"" + empID, "" + officeID, "" + teamID, "" + teamLeaderID, officeName});
    }

    private void startUpdateProfileTask(int employeeID, int officeID) {
        // The employee is fetched first. finishUpdateProfileTask then edits
        // Session.getOtherPrivate() and expects it to hold this employee.
        GetEmployeeTask getEmployeeTask = new GetEmployeeTask(this, this);
        getEmployeeTask.execute(""+employeeID);
        // The field is written right after the task starts. finishUpdateProfileTask reads it, so a
        // later call here with another office replaces the value it will apply.
        this.officeID = officeID;
    }

    public void finishUpdateProfileTask() {
        // Only the office ID is changed on the employee held in Session.getOtherPrivate(); that
        // whole employee is then sent in the UpdateProfileTask.
        Session.getOtherPrivate().setOfficeID(officeID);
        UpdateProfileTask updateProfileTask = new UpdateProfileTask(this, this, Session.getOtherPrivate());
        updateProfileTask.execute();
    }

    private void EmptyOffice() {
        // Shown when the tapped office row's last token does not parse as an integer; no task is
        // started.
        Toast.makeText(this, "No one in this office", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // This switch also handles nav_offices, which opens OfficeListActivity directly with no
        // task. That screen lists whatever Session.getOffices() already holds.
        switch (item.getItemId()) {
            case R.id.nav_home:
                openActivity(MainActivity.class);
                break;
            case R.id.nav_profile:
                Session.setPublicEmployeeView(false);
                openActivity(EmployeeActivity.class);
                break;
            case R.id.nav_offices:
                openActivity(OfficeListActivity.class);
                break;
            case R.id.nav_teams:
                // Teams, employees and logout start tasks here instead of opening a screen.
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
        // Every selection closes the drawer, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    // opens a new activity
    public void openActivity(Class c) {
        // Starts c with a plain explicit intent with no extras; this activity is not finished.
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }

    // pressing back button when nav drawer is closed - sends user to main activity
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. Otherwise a new MainActivity is started
        // without finishing this one, so this screen stays on the back stack.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
