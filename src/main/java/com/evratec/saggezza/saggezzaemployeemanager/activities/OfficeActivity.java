/*
 * Shows a header card and a grid of employee cards built in code from whatever list
 * Session.getEmployees() holds. Intent extras choose one of two modes: a single office (extra
 * "officeView" true, with "officeID" looked up in Session.getOffices()) or a listing of all
 * employees. Each employee card opens that employee through EmployeeOnClickListener. An admin
 * viewing an office also gets an extra card that hands the listed employee IDs and the office ID
 * to AddToTeamOnClickListener. The drawer setup and navigation match the home screen, except that
 * Home reopens MainActivity, and convertDpToPx turns every dp size into pixels.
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
import com.evratec.saggezza.saggezzaemployeemanager.Office;
import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllEmployeesTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllTeamsTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.LogoutTask;
import com.evratec.saggezza.saggezzaemployeemanager.onClickListeners.AddToTeamOnClickListener;
import com.evratec.saggezza.saggezzaemployeemanager.onClickListeners.EmployeeOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class OfficeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    private DrawerLayout drawer;
    private Toolbar toolbar;
    private Menu menu;
    private NavigationView navView;
    private TextView officeName;
    private TextView officeLocation;
    private TextView employeeCount;
    private TextView managerID;
    private GridLayout empGrid;
    /**
     * These view fields are reassigned on every pass of the grid loop in onCreate. Afterwards they
     * point only to the last card built, which is the add card when it is shown.
     */
    private CardView empCard;
    private ImageView empPhoto;
    private TextView empTeamLeader;
    private LinearLayout empInfo;
    private TextView empName;
    private Button officeLocationMaps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office);

        // set up navigation toolbar
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);

        // Setup navigation drawer
        //Set toolbar as action bar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //Create a hamburger button
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        //Handle navigation drawer item selection
        navView.setNavigationItemSelectedListener(this);

        // Update header with user info
        View headerView = navView.getHeaderView(0);
        TextView navEmpName = headerView.findViewById(R.id.navEmpName);
        TextView navEmail = headerView.findViewById(R.id.navEmail);
        navEmpName.setText(Session.getUserDetails().getFullname());
        navEmail.setText(Session.getUserEmail());
        if (Session.getUserDetails().getProfilePicture() != null){
            CircularImageView navProfilePicture = headerView.findViewById(R.id.navProfilePicture);
            navProfilePicture.setImageBitmap(Session.getUserDetails().getProfilePicture());
        }

        // find fields
        officeName = findViewById(R.id.officeName);
        officeLocationMaps = findViewById(R.id.officeLocationGoogle);
        officeLocation = findViewById(R.id.officeLocation);
        employeeCount = findViewById(R.id.officeEmployeeCount);
        managerID = findViewById(R.id.officeManagerID);


        // Get extras to see which view to display
        Bundle b = getIntent().getExtras();

        // With no extras, the header TextViews keep their layout text, but the grid is still
        // filled from the session.
        if (b != null){ // If there are extras

            // getBoolean returns false for a missing key, so extras without "officeView" select
            // the all-employees branch.
            if (b.getBoolean("officeView")){ // If office view is set to true

                // Set office card
                int officeID = b.getInt("officeID");
                // If no office in the session list has a matching ID, this freshly constructed
                // Office is what the header shows.
                Office office = new Office();

                // Iterate thru office list now in session to find the one you want
                for (Office o : Session.getOffices()){
                    if (o.getOfficeID() == officeID){
                        office = o; // save it in office obj
                        break;
                    }
                }

                // Set data
                officeName.setText(office.getOfficeName() + " Office");
                officeLocation.setText(office.getAddress());
                // The count is the size of the session's employee list, so 12 entries display as
                // "12 employees".
                employeeCount.setText(Session.getEmployees().size() + " employees");
                managerID.setText("Manager ID: "+office.getManagerID());

            } else { // All Employee view

                // Display name on card
                officeName.setText("Acme's Employees");
                officeLocation.setText("");
                employeeCount.setText("Total employees: "+Session.getEmployees().size());
                managerID.setText("");
            }
        }

        // show Google Maps API on Maps Activity
        officeLocationMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The maps intent carries no extras, so no office address is passed to
                // GoogleMapsActivity from here.
                Intent googleMaps = new Intent(OfficeActivity.this, GoogleMapsActivity.class);
                startActivity(googleMaps);
            }
        });

        // Populate grid with employees
        empGrid = findViewById(R.id.empGrid);
        // One card is built per session employee, in list order. With UNDEFINED row and column
        // specs, GridLayout places the cards in sequence, and the 1f weights share the spare width
        // and height evenly.
        for (Employee e : Session.getEmployees()){

            // create Card
            empCard = new CardView(this);
            // create layout params for margin and header position
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f));
            // set margin
            int px = convertDpToPx(this,12f);
            params.setMargins(px,px,px,px);
            // complete params and assign to card
            empCard.setCardElevation(convertDpToPx(this,6f));
            empCard.setRadius(12.0f);
            // The ripple background together with setClickable gives the card visible touch
            // feedback when tapped.
            empCard.setBackgroundResource(R.drawable.ripple_cardview);
            empCard.setClickable(true);
            empCard.setLayoutParams(params);

            // create linear layout for imageview and textview to go in
            empInfo = new LinearLayout(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int px2 = convertDpToPx(this,5f);
            params2.setMargins(px2,px2,px2,px2);
            empInfo.setOrientation(LinearLayout.VERTICAL);
            empInfo.setGravity(Gravity.CENTER);
            empInfo.setLayoutParams(params2);
            // The card's single child is this vertical layout, which stacks the photo, the name
            // and, for managers, the label.
            empCard.addView(empInfo);

            // create imageview for employee profile picture
            empPhoto = new CircularImageView(this);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    convertDpToPx(this, 80f), convertDpToPx(this, 80f));
            // The photo is a fixed 80dp square whatever the image size.
            empPhoto.setId(R.id.empProfilePhoto);
            // When the employee has no picture, the default user icon is shown.
            if (e.getProfilePicture() != null){ // if profile photo not null show it
                empPhoto.setImageBitmap(e.getProfilePicture());
            } else { // otherwise show default
                empPhoto.setImageResource(R.drawable.icon_user);
            }
            empPhoto.setLayoutParams(params3);

            // create text view to display employee full name below photo
            empName = new TextView(this);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int px4 = convertDpToPx(this, 12f);
            params4.setMargins(0,px4,0,px4);
            empName.setId(R.id.empName);
            empName.setTextColor(Color.parseColor("#6f6f6f"));
            empName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            empName.setGravity(Gravity.CENTER);
            empName.setText(e.getFullname());
            empName.setLayoutParams(params4);

            // add views in linear layout
            empInfo.addView(empPhoto);
            empInfo.addView(empName);

            // if manager, display team leader
            if ("manager".equals(e.getjobTitle())){

                // create text view to display team leader label below name
                empTeamLeader = new TextView(this);
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int px5 = convertDpToPx(this, 12f);
                params5.setMargins(0,px5,0,0);
                empTeamLeader.setTextColor(Color.parseColor("#6f6f6f"));
                empTeamLeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                empTeamLeader.setGravity(Gravity.CENTER);
                empTeamLeader.setText("Team Leader");
                empTeamLeader.setLayoutParams(params5);

                empInfo.addView(empTeamLeader);
            }

            // set onclick listener
            empCard.setOnClickListener(new EmployeeOnClickListener(e.getEmpID(), this, this));

            // add card to grid
            empGrid.addView(empCard);
        }

        // If current user is admin and an office is shown, add a card for adding employees
        if (Session.getUserDetails().getPermission().equals("admin") && b != null && b.getBoolean("officeView")){

            // create Card
            empCard = new CardView(this);
            // create layout params for margin and header position
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f));
            // set margin
            int px = convertDpToPx(this,8f);
            params.setMargins(px,px,px,px);
            // complete params and assign to card
            empCard.setCardElevation(convertDpToPx(this,6f));
            empCard.setRadius(12.0f);
            empCard.setBackgroundResource(R.drawable.ripple_cardview);
            empCard.setClickable(true);
            empCard.setLayoutParams(params);

            // create linear layout for imageview and textview
            empInfo = new LinearLayout(this);
            // The inner layout wraps its content vertically, whereas the employee cards' inner
            // layout fills its parent.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int px2 = convertDpToPx(this,5f);
            params2.setMargins(px2,px2,px2,px2);
            empInfo.setOrientation(LinearLayout.VERTICAL);
            empInfo.setGravity(Gravity.CENTER);
            empInfo.setLayoutParams(params2);
            empCard.addView(empInfo);

            // create imageview for adding employees
            empPhoto = new CircularImageView(this);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    convertDpToPx(this, 80f), convertDpToPx(this, 80f));
            empPhoto.setId(R.id.empProfilePhoto);
            // The default add-button image replaces a profile picture, and the label below reads
            // "Add Employee".
            empPhoto.setImageResource(R.drawable.button_add); // setting image as add button
            empPhoto.setLayoutParams(params3);
            empInfo.addView(empPhoto);

            // create text view to display add label below photo
            empName = new TextView(this);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int px4 = convertDpToPx(this, 12f);
            params4.setMargins(0,px4,0,px4);
            empName.setId(R.id.empName);
            empName.setTextColor(Color.parseColor("#6f6f6f"));
            empName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            empName.setGravity(Gravity.CENTER);
            empName.setText("Add Employee");
            empName.setLayoutParams(params4);
            empInfo.addView(empName);

            // build list of employees already in office for onclick listener
            List<Integer> employeeIDs = new ArrayList<>();
            for (Employee employee : Session.getEmployees()){
                employeeIDs.add(employee.getEmpID());
            }

            // set onclick listener
            empCard.setOnClickListener(new AddToTeamOnClickListener(employeeIDs, b.getInt("officeID"), this));

            // add card to grid
            empGrid.addView(empCard);
        }


        // The three admin items show only when the permission equals "admin" exactly.
        menu = navView.getMenu();

        // Set visibility of admin features
        menu.findItem(R.id.nav_new_emp).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_team).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_office).setVisible(Session.getUserDetails().getPermission().equals("admin"));



    }

    /**
     * Multiplies dp by the screen density and truncates toward zero. At density 1.5, 6dp gives 9px
     * and 5dp gives 7.5, cut to 7px.
     */
    public int convertDpToPx(Context context, float dp)
    {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.nav_home:
                // Unlike on the home screen, Home starts MainActivity with a plain intent. That
                // runs MainActivity's onCreate again on top of this activity.
                this.openActivity(MainActivity.class);
                break;
            case R.id.nav_profile:
                Session.setPublicEmployeeView(false);
                openActivity(EmployeeActivity.class);
                break;
            case R.id.nav_offices:
                openActivity(OfficeListActivity.class);
                break;
            case R.id.nav_teams:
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
        //Close nav drawer after item selected
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    //universal open activity method
    public void openActivity(Class c){

        // No extras are attached, so any state the target needs must already be in Session.
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }
}
