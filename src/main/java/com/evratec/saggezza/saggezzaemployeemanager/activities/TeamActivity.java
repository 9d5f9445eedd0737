/*
 * Shows one team's details and a grid of cards for its members, all built once in onCreate from
 * the intent extras and the shared Session data. onCreate sets up the navigation drawer and fills
 * the header from the extras (teamID, teamLocation) and from Session's employee and project lists.
 * It then adds one card per Session employee and, for admins only, a final add card. Admin status
 * is the user's permission being exactly "admin", and it decides the extra drawer items, the
 * delete icon on each card and the add card. Drawer selections either open an activity directly or
 * start an async task that takes this activity for both arguments.
 */
package com.evratec.saggezza.saggezzaemployeemanager.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.evratec.saggezza.saggezzaemployeemanager.Employee;
import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllEmployeesTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllTeamsTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.LogoutTask;
import com.evratec.saggezza.saggezzaemployeemanager.onClickListeners.AddToTeamOnClickListener;
import com.evratec.saggezza.saggezzaemployeemanager.onClickListeners.EmployeeOnClickListener;
import com.evratec.saggezza.saggezzaemployeemanager.onClickListeners.RemoveFromTeamOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class TeamActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Drawer Layout
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navView;
    private Menu menu;

    private TextView teamName, teamLocation;
    private TextView teamEmployeeCount, teamProjects;
    private Button officeLocationMaps;

    /**
     * These fields are reused for every card built in onCreate, so after the loops each one refers
     * only to the most recently created view of its kind.
     */
    private CardView empCard;
    private GridLayout empGrid;
    private LinearLayout empImages;
    private LinearLayout empInfo;
    private ImageView empPhoto;
    private ImageView empRemove;
    private TextView empName;
    private TextView empTeamLeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);

        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first so that getSupportActionBar returns the
        // toolbar-backed action bar, which then shows no title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toggle links the drawer to the toolbar's navigation button. Calling syncState after
        // registering it makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navView.setNavigationItemSelectedListener(this);

        // Header index 0 is the drawer header, where the logged-in user's name and email are
        // shown.
        View headerView = navView.getHeaderView(0);
        TextView navEmpName = headerView.findViewById(R.id.navEmpName);
        TextView navEmail = headerView.findViewById(R.id.navEmail);
        navEmpName.setText(Session.getUserDetails().getFullname());
        navEmail.setText(Session.getUserEmail());

        // Without a stored bitmap, the header keeps the image defined in its layout.
        if(Session.getUserDetails().getProfilePicture() != null){
            CircularImageView navProfilePicture = headerView.findViewById(R.id.navProfilePicture);
            navProfilePicture.setImageBitmap(Session.getUserDetails().getProfilePicture());
        }

        menu = navView.getMenu();
        // The three create items appear only when the permission equals "admin" exactly; any other
        // value, including a different letter case, hides them.
        menu.findItem(R.id.nav_new_emp).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_team).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_office).setVisible(Session.getUserDetails().getPermission().equals("admin"));

        teamName = findViewById(R.id.teamName);
        teamLocation = findViewById(R.id.teamLocation);
        officeLocationMaps = findViewById(R.id.officeLocationGoogle);
        teamEmployeeCount = findViewById(R.id.teamEmployeeCount);
        teamProjects = findViewById(R.id.teamProjects);

        // The extras supply teamID, teamLocation and teamLeaderID. When there are none, the header
        // views keep their layout text.
        Bundle b = getIntent().getExtras();

        if(b != null)
        {
            teamName.setText("TEAM " + b.getInt("teamID"));
            teamLocation.setText("Location: " + b.getString("teamLocation"));
            // The count is the size of the Session employee list, the same list the card loop
            // below renders, so it matches the number of member cards.
            teamEmployeeCount.setText("Number of employees: " + Session.getEmployees().size());
            StringBuilder stringBuilder = new StringBuilder();

            // Example: projects Alpha and Beta give "Projects: Alpha, Beta", because the separator
            // is added after every name but the last. An empty list skips the loop and gives
            // "Projects: No Projects".
            if(Session.getProjects().size() == 0){
                stringBuilder.append("No Projects");
            }
            for(int i = 0; i < Session.getProjects().size();i++){
                stringBuilder.append(Session.getProjects().get(i).getProjectName());
                if(i < Session.getProjects().size()-1){
                    stringBuilder.append(", ");
                }
            }

            teamProjects.setText("Projects: " + stringBuilder);
        }

        // Opens GoogleMapsActivity with no extras, so nothing about this team is passed along.
        officeLocationMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent googleMaps = new Intent(TeamActivity.this, GoogleMapsActivity.class);
                startActivity(googleMaps);

            }
        });

        empGrid = findViewById(R.id.empGrid);

        // Builds one card per Session employee, in list order. Each CardView holds a vertical
        // empInfo column: first an empImages row with the photo (plus a delete icon for admins),
        // then the name, then an optional leader label.
        for (Employee e : Session.getEmployees()){

            empCard = new CardView(this);
            // Both specs use an UNDEFINED start and weight 1, so the grid places cards in sequence
            // and shares spare width and height evenly among the cells.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f)
            );

            // Every size goes through convertDpToPx. For example, 8dp at density 2.0 becomes 16px
            // for all four margins.
            int px  = convertDpToPx(this, 8);

            params.setMargins(px, px, px, px);
            empCard.setCardElevation(convertDpToPx(this,6f));
            empCard.setRadius(12f);
            empCard.setBackgroundResource(R.drawable.ripple_cardview);
            empCard.setClickable(true);
            empCard.setLayoutParams(params);

            empImages = new LinearLayout(this);
            LinearLayout.LayoutParams paramsImages = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            // This 5dp value is used for empInfo's margins below; empImages itself gets zero
            // margins.
            px  = convertDpToPx(this, 5);

            paramsImages.setMargins(0,0,0,0);
            empImages.setOrientation(LinearLayout.HORIZONTAL);
            empImages.setGravity(Gravity.TOP);
            empImages.setLayoutParams(paramsImages);

            empInfo = new LinearLayout(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            params2.setMargins(px,px,px,px);
            empInfo.setOrientation(LinearLayout.VERTICAL);
            empInfo.setGravity(Gravity.CENTER);
            empInfo.setLayoutParams(params2);

            // empInfo is attached to the card before it has children. Views added to it afterwards
            // still show inside the card because the same object is attached.
            empCard.addView(empInfo);

            empPhoto = new CircularImageView(this);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    convertDpToPx(this,80),
                    convertDpToPx(this,80)
            );
            empPhoto.setId(R.id.empProfilePhoto);
            // Employees without a bitmap get the generic user icon.
            if(e.getProfilePicture() != null){
                empPhoto.setImageBitmap(e.getProfilePicture());
            }
            else {
                empPhoto.setImageResource(R.drawable.icon_user);
            }
            empPhoto.setLayoutParams(params3);
            empImages.addView(empPhoto);

            // Only admins get the delete icon, a 20dp square placed beside the 80dp photo in the
            // horizontal row.
            if(Session.getUserDetails().getPermission().equals("admin")){

                empRemove = new ImageView(this);
                empRemove.setImageResource(R.drawable.ic_delete);
                LinearLayout.LayoutParams paramsAdmin = new LinearLayout.LayoutParams(
                        convertDpToPx(this, 20),
                        convertDpToPx(this, 20)
                );
                empRemove.setLayoutParams(paramsAdmin);
                // The listener receives the employee ID, the team's ID, leader ID and location
                // from the extras, and this activity.
                empRemove.setOnClickListener(new RemoveFromTeamOnClickListener(e.getEmpID(),b.getInt("teamID"),b.getInt("teamLeaderID"),b.getString("teamLocation"),this));
                empImages.addView(empRemove);
            }

            empInfo.addView(empImages);

            empName = new TextView(this);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // A 12dp margin above and below the name separates it from the photo row and from
            // anything beneath it.
            px  = convertDpToPx(this, 12);

            params4.setMargins(0,px,0,px);
            empName.setId(R.id.empName);
            empName.setTextColor(Color.parseColor("#6f6f6f"));
            empName.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            empName.setGravity(Gravity.CENTER);
            empName.setText(e.getFullname());
            empName.setLayoutParams(params4);
            empInfo.addView(empName);

            // The leader is found by matching the extras' teamLeaderID against each employee ID,
            // so only that card gets the label.
            if(b.getInt("teamLeaderID") == e.getEmpID()){

                empTeamLeader = new TextView(this);
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );


                px = convertDpToPx(this, 8);
                // params4 is still the layout-params object of this card's name view. Changing it
                // here sets the name's top margin to 8dp and its bottom margin to zero, which puts
                // the "Team Leader" label directly under the name.
                params4.setMargins(0,px,0,0);

                params5.setMargins(0,0,0,0);
                empTeamLeader.setTextColor(Color.parseColor("#6f6f6f"));
                empTeamLeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                empTeamLeader.setGravity(Gravity.CENTER);
                empTeamLeader.setText("Team Leader");
                empTeamLeader.setLayoutParams(params5);
                empInfo.addView(empTeamLeader);
            }
            // Tapping anywhere on the card hands the employee ID to EmployeeOnClickListener, with
            // this activity given for both remaining arguments.
            empCard.setOnClickListener(new EmployeeOnClickListener(e.getEmpID(), this, this));
            empGrid.addView(empCard);
        }

        // The add card is added after the loop, so it is the last cell in the grid. Unlike member
        // cards, its icon goes straight into empInfo with no image row.
        if(Session.getUserDetails().getPermission().equals("admin")){

            empCard = new CardView(this);
            GridLayout.LayoutParams params;
            params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f)
            );

            int px  = convertDpToPx(this, 8);

            params.setMargins(px, px, px, px);
            empCard.setCardElevation(convertDpToPx(this,6f));
            empCard.setRadius(12f);
            empCard.setBackgroundResource(R.drawable.ripple_cardview);
            empCard.setClickable(true);
            empCard.setLayoutParams(params);

            empInfo = new LinearLayout(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            px  = convertDpToPx(this, 5);

            params2.setMargins(px,px,px,px);
            empInfo.setOrientation(LinearLayout.VERTICAL);
            empInfo.setGravity(Gravity.CENTER);
            empInfo.setLayoutParams(params2);

            empCard.addView(empInfo);

            empPhoto = new CircularImageView(this);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    convertDpToPx(this,80),
                    convertDpToPx(this,80)
            );
            empPhoto.setId(R.id.empProfilePhoto);
            empPhoto.setImageResource(R.drawable.button_add);
            empPhoto.setLayoutParams(params3);
            empInfo.addView(empPhoto);

            empName = new TextView(this);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            px  = convertDpToPx(this, 12);

            params4.setMargins(0,px,0,px);
            empName.setId(R.id.empName);
            empName.setTextColor(Color.parseColor("#6f6f6f"));
            empName.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            empName.setGravity(Gravity.CENTER);
            empName.setText("Add Employee");
            empName.setLayoutParams(params4);
            empInfo.addView(empName);

            // Collects the IDs of the employees now shown, so AddToTeamOnClickListener receives
            // the current membership along with the team and leader IDs.
            List<Integer> employeeIDs = new ArrayList<>();

            for(Employee employee : Session.getEmployees())
                employeeIDs.add(employee.getEmpID());



            empCard.setOnClickListener(new AddToTeamOnClickListener(employeeIDs,b.getInt("teamID"),b.getInt("teamLeaderID"),this));
            empGrid.addView(empCard);
        }
    }

    /**
     * Multiplies by the screen density and truncates toward zero. For example, 5dp at density
     * 2.625 gives 13.125, returned as 13px.
     */
    public int convertDpToPx(Context context, float dp){
        return (int)(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Teams and employees are reached through async tasks rather than by opening an activity, and
     * the create items set Session's new-item flag before opening their form. Every branch, and
     * any unmatched ID, ends with the drawer closing; returning true marks the tapped item as
     * selected.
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

                GetAllTeamsTask getAllTeamsTask = new GetAllTeamsTask(TeamActivity.this,TeamActivity.this);
                getAllTeamsTask.execute();
                break;
            case R.id.nav_employees:

                GetAllEmployeesTask getAllEmployeesTask = new GetAllEmployeesTask(TeamActivity.this,TeamActivity.this);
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
     * Starts the given activity with no extras and does not finish this one.
     */
    public void openActivity(Class c){
        Intent intent = new Intent(this,c);
        startActivity(intent);
    }

    /**
     * When the drawer is open, Back only closes it; otherwise the default handling leaves this
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the application-wide context rather than this activity instance.
     */
    public Context getContext(){
        return getApplicationContext();
    }
}
