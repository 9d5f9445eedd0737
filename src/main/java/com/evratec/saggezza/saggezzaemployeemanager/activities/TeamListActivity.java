/*
 * Lists every team held in Session as a row and opens a team's details when a row is tapped.
 * onCreate sets up the navigation drawer, turns each Team into an ItemRow of display strings and
 * binds the rows through ListRowAdapter. A tap does not read the Team object back. Instead it
 * splits the row's text into tokens to recover the team ID, office name and leader ID.
 * startViewTeamTask then launches the projects task and the team view task with those values.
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
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.evratec.saggezza.saggezzaemployeemanager.ItemRow;
import com.evratec.saggezza.saggezzaemployeemanager.ListRowAdapter;
import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.Team;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllEmployeesTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllTeamsTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetProjectsTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.LogoutTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.ViewTeamTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//Lists all teams implementing the NavigationView.OnNavigationItemSelectedListener
public class TeamListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Drawer Layout
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navView;
    private Menu menu;

    // Team List
    private List<ItemRow> teamDetailsList;
    private ListRowAdapter adapter;
    private ListView lvTeams;
    private Bundle b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);

        // For Navigation Drawer
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navView.setNavigationItemSelectedListener(this);

        View headerView = navView.getHeaderView(0);
        TextView navEmpName = headerView.findViewById(R.id.navEmpName);
        TextView navEmail = headerView.findViewById(R.id.navEmail);
        navEmpName.setText(Session.getUserDetails().getFullname());
        navEmail.setText(Session.getUserEmail());

        if(Session.getUserDetails().getProfilePicture() != null){
            CircularImageView navProfilePicture = headerView.findViewById(R.id.navProfilePicture);
            navProfilePicture.setImageBitmap(Session.getUserDetails().getProfilePicture());
        }

        menu = navView.getMenu();
        menu.findItem(R.id.nav_new_emp).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_team).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_office).setVisible(Session.getUserDetails().getPermission().equals("admin"));

        // For Team Listing
        teamDetailsList = new ArrayList<>();
        lvTeams = findViewById(R.id.listViewTeams);


        // The counter i is passed as each ItemRow's first argument and counts up from 0 in Session
        // team order.
        int i = 0;
        for (Team t : Session.getTeams())
        {
            // The leader appears as a numeric ID, not a name, while the office name is looked up
            // from the team's office ID.
            teamDetailsList.add(new ItemRow(i, "TEAM " + t.getTeamID(), "Office: " + Session.getOfficeName(t.getOfficeID()), "Team Leader: " + t.getTeamLeaderID()));
            i++;
        }

        // This finds the same view already held in lvTeams and makes it visible.
        findViewById(R.id.listViewTeams).setVisibility(View.VISIBLE);
        adapter = new ListRowAdapter(getApplicationContext(),teamDetailsList);
        // The list name is set before the adapter is attached to the ListView.
        adapter.setListName("teams_list");
        lvTeams.setAdapter(adapter);

        lvTeams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int teamID;
                int teamLeaderID;
                String officeName;

                //splits the row string into words
                String[] teamStr = teamDetailsList.get(position).toString().split("\\s+");
                // Prints each token to standard output only; the parsed values do not depend on
                // it.
                for (String str: teamStr)
                    System.out.println(str);

                teamID = Integer.parseInt(teamStr[2]);
                // Taking the last token works for any number of office words, because the leader
                // ID is the final token.
                teamLeaderID = Integer.parseInt(teamStr[teamStr.length - 1]);
                // The office name is every token between "Office:" and "Team Leader:".
                officeName = TextUtils.join(" ", Arrays.copyOfRange(teamStr, 4, teamStr.length - 3));

                startViewTeamTask(teamID, officeName, teamLeaderID);
            }

        });
    }

    /**
     * Starts GetProjectsTask first and ViewTeamTask second, both keyed by the same team ID turned
     * into a string. The view task also gets the office name and the leader ID as a string.
     */
    public void startViewTeamTask(int teamID, String officeName, int teamLeaderID)
    {
        ViewTeamTask viewTeamTask = new ViewTeamTask(this, this);

        GetProjectsTask getProjectsTask = new GetProjectsTask(this, new MainActivity());
        getProjectsTask.execute("" + teamID);

        viewTeamTask.execute("" + teamID, officeName, "" +teamLeaderID);
    }

    /**
     * Teams and employees go through async tasks that are given this activity twice, and the
     * create items set Session's new-item flag first. The drawer closes after every selection, and
     * returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId()) {
            case R.id.nav_home:
                openActivity(MainActivity.class);
                break;
            case R.id.nav_profile:
                // Clears the session's public-view flag before EmployeeActivity opens.
                Session.setPublicEmployeeView(false);
                openActivity(EmployeeActivity.class);
                break;
            case R.id.nav_offices:
                openActivity(OfficeListActivity.class);
                break;
            case R.id.nav_teams:

                GetAllTeamsTask getAllTeamsTask = new GetAllTeamsTask(TeamListActivity.this,TeamListActivity.this);
                getAllTeamsTask.execute();
                break;
            case R.id.nav_employees:

                GetAllEmployeesTask getAllEmployeesTask = new GetAllEmployeesTask(TeamListActivity.this,TeamListActivity.this);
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
                LogoutTask logoutTask = new LogoutTask(this,this);
                logoutTask.execute();
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the given activity with no extras, leaving this list on the back stack.
     */
    public void openActivity(Class c){
        Intent intent = new Intent(this,c);
        startActivity(intent);
    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

}
