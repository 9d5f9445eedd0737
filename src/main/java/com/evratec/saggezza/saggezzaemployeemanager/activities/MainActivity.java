/*
 * Home screen shown after login. It greets the signed-in user from the static Session, sets up the
 * toolbar and navigation drawer, and sends each card tap, search and drawer item either to another
 * activity through openActivity or to a background task. Each task is constructed with this
 * activity for both of its arguments. Session is the shared state: user details fill the greeting,
 * the drawer header and the admin menu items, and flags such as public-view and new-item are set
 * just before the next activity starts. Every handler uses views bound in onCreate, so onCreate
 * must run first.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllEmployeesTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllTeamsTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.LogoutTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.SearchTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.ViewOfficeTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.ViewTeamsTask;

/**
 * Implements the drawer's item listener itself, so onCreate can register this activity with
 * navView.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    private TextView greeting;
    private CardView homepageProfileButton;
    private CardView homepageTeamsButton;
    private CardView homepageOfficeButton;
    private EditText searchBar;
    private Button searchButton;
    private ListView dataToSearch;
    private ArrayAdapter<String> adapter;
    private Bundle b;
    /**
     * Holds navView's menu. It is assigned at the end of onCreate and used there only to show or
     * hide the admin items.
     */
    private Menu menu;

    private DrawerLayout drawer;
    private Toolbar toolbar;
    private NavigationView navView;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Session.getUserDetails() is dereferenced here and throughout onCreate, so a logged-in
        // session must already be populated before this activity starts.
        greeting = findViewById(R.id.greeting);

        // Greeting
        greeting.setText("Hey "+ Session.getUserDetails().getForename()+", welcome to Acme!");


        //assign XML to java
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);

        //Set toolbar as action bar
        setSupportActionBar(toolbar);
        // The title is hidden, so the toolbar shows only the drawer toggle and the menu inflated
        // in onCreateOptionsMenu.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //Create a hamburger button
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is registered as a drawer listener so the hamburger icon follows the drawer
        // as it opens and closes. syncState then matches the icon to the drawer's current state.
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
        // The picture is optional. When it is null, the header image keeps whatever its layout
        // gives it.
        if (Session.getUserDetails().getProfilePicture() != null){
            CircularImageView navProfilePicture = headerView.findViewById(R.id.navProfilePicture);
            navProfilePicture.setImageBitmap(Session.getUserDetails().getProfilePicture());
        }




        //button onClicks

        // If button for open own profile pressed, start the employeeActivity with public view set to false
        homepageProfileButton = findViewById(R.id.homepageProfileButton);

        // If button for own office pressed, start the view office task
        homepageOfficeButton = findViewById(R.id.homepageOfficeButton);

        homepageProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening one's own profile sets the session's public view off and stores the
                // user's own details through setOtherPrivate before EmployeeActivity starts.
                Session.setPublicEmployeeView(false);
                Session.setOtherPrivate(Session.getUserDetails());
                openActivity(EmployeeActivity.class);
            }
        });


        homepageOfficeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID is an int. startViewOfficeTask turns it into the String the task executes
                // with.
                startViewOfficeTask(Session.getUserDetails().getOfficeID());
            }
        });

        // If user clicks enter on search box start search task
        searchBar = findViewById(R.id.search_edit_text);

        // Label the enter key as search
        searchBar.setImeActionLabel("Search", KeyEvent.KEYCODE_ENTER);

        // When enter is pressed down in search box, or the keyboard's labelled action key, which
        // sends the action ID given above and no event, is tapped
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                //get search term
                if (actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The term is copied to a String before the box is cleared, so clearing does
                    // not affect the search.
                    String searchTerm = v.getText().toString();
                    //clear search bar
                    v.setText(null);
                    startSearchTask(searchTerm);
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs after the search starts.
                return false;
            }
        });

        // If user clicks search btn start search task
        searchButton = findViewById(R.id.btn_search_go);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty box is not filtered out: the search task still starts, with an empty
                // string.
                String searchTerm = searchBar.getText().toString();
                searchBar.setText(null);
                startSearchTask(searchTerm);
            }
        });

        // The admin items appear only when the permission string equals "admin" exactly, which is
        // case-sensitive. A null permission would throw here.
        menu = navView.getMenu();

        // Set visibility of admin features
        menu.findItem(R.id.nav_new_emp).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_team).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_office).setVisible(Session.getUserDetails().getPermission().equals("admin"));
    }

    private void startSearchTask(String searchTerm) {

        // A new task is built on every search because an AsyncTask instance can be executed only
        // once.
        SearchTask searchTask = new SearchTask(MainActivity.this, this);
        searchTask.execute(searchTerm);
    }

    public void startViewOfficeTask(int officeID) {

        ViewOfficeTask viewOfficeTask = new ViewOfficeTask(MainActivity.this, this);
        // String concatenation converts the int, so office 7 is executed as "7".
        viewOfficeTask.execute(""+officeID);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            // The home item does nothing, but it still reaches closeDrawer below.
            case R.id.nav_home:
                // already on the home screen
                break;
            case R.id.nav_profile:
                // Only the public-view flag is set here. The session's other-employee details are
                // left as they were, unlike the profile card's handler in onCreate.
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
                // The session's new-item flag is raised before each of the three create forms
                // opens.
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
                LogoutTask logoutTask = new LogoutTask(MainActivity.this, this);
                logoutTask.execute();
                break;
        }
        //Close nav drawer after item selected
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * The public void method with a View parameter has the form Android needs for a layout
     * android:onClick handler. The user's own employee ID is passed as a String.
     */
    public void onTeamBtn(View view) {
        ViewTeamsTask viewTeamsTask = new ViewTeamsTask(this, this);
        viewTeamsTask.execute(""+Session.getUserDetails().getEmpID());
    }

    //universal open activity method
    public void openActivity(Class c){

        // The intent carries no extras, so the target activity gets its state from Session
        // instead.
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }

    //Close the drawer if open, otherwise go back and log out
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does it run the
        // default back handling and then start a logout task.
        if(drawer.isDrawerOpen(GravityCompat.START)){
            //Close the drawer
            drawer.closeDrawer(GravityCompat.START);
        }else{
            super.onBackPressed();
            LogoutTask logoutTask = new LogoutTask(MainActivity.this, this);
            logoutTask.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate search in the Toolbar
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Returning true makes the inflated search menu visible in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No menu item is handled here; every selection is passed to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
