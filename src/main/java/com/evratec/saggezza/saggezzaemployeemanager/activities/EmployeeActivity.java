/*
 * Shows an employee profile screen, either the public view of another employee held in Session or
 * the signed-in user's own private details, and runs the navigation drawer that leads to the other
 * screens. onCreate fills the drawer header and profile fields from Session, builds the About rows
 * through showEmployeeList, and starts background tasks that fetch teams, skills and the employee
 * record for the same ID. showEmployeeList takes the pressed view and rebuilds one shared row list
 * for the matching list view, with the teams and skills rows read from Session. A new photo is
 * picked in editProfilePhoto, then cropped, scaled, stored in Session and uploaded in
 * onActivityResult.
 */
package com.evratec.saggezza.saggezzaemployeemanager.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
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
import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllEmployeesTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllTeamsTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetEmployeeTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetSkillsTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.LogoutTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.UpdateProfilePictureTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.ViewTeamsTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is also the drawer's item listener, so every drawer tap arrives at
 * onNavigationItemSelected below.
 */
public class EmployeeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private CircularImageView empProfilePicture;
    private TextView empName;
    private TextView empOffice;
    private TextView empBio;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private NavigationView navView;
    private ListRowAdapter adapter;
    private Bundle bundle;
    private TextView empID;
    private TextView empjobTitle;
    private TextView empEmail;
    private TextView empPhoneNum;
    /**
     * One row list is shared by every tab: the About branch replaces it with a new list, while the
     * teams and skills branches clear and refill it, so those branches need the About branch to
     * have run first, which onCreate does.
     */
    private List<ItemRow> employeeDetailsList;
    /**
     * These three list views are looked up only in the About branch of showEmployeeList, so they
     * stay null until that branch has run once.
     */
    private ListView lvAbout;
    private ListView lvTeams;
    private ListView lvDocuments;
    private TextView title;
    /**
     * This holds the drawer's menu, not the toolbar options menu built in onCreateOptionsMenu.
     */
    private Menu menu;
    private CircularImageView editProfilePhotoButton;


    /**
     * The request code passed to startActivityForResult in editProfilePhoto; the picker result
     * comes back to onActivityResult as reqCode.
     */
    private static final int RESULT_LOAD_IMAGE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);

        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);

        setSupportActionBar(toolbar);

        // Only the title text is turned off; the toolbar still hosts the drawer toggle and the
        // options menu.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toggle ties the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navView.setNavigationItemSelectedListener(this);

        // The header at index 0 always shows the signed-in user, even when another employee's
        // profile is on screen.
        View headerView = navView.getHeaderView(0);
        TextView navEmpName = headerView.findViewById(R.id.navEmpName);
        TextView navEmail = headerView.findViewById(R.id.navEmail);
        navEmpName.setText(Session.getUserDetails().getFullname());
        navEmail.setText(Session.getUserEmail());

        // The layout's default header image stays unless the user has a picture.
        if(Session.getUserDetails().getProfilePicture() != null) {
            CircularImageView navProfilePicture = headerView.findViewById(R.id.navProfilePicture);
            navProfilePicture.setImageBitmap(Session.getUserDetails().getProfilePicture());
        }

        empName = findViewById(R.id.empName);
        empOffice = findViewById(R.id.empOffice);
        empBio = findViewById(R.id.empBio);
        empProfilePicture = findViewById(R.id.empProfilePhoto);
        editProfilePhotoButton = findViewById(R.id.editProfilePhotoButton);

        // INVISIBLE hides the edit button but keeps its space in the layout, unlike GONE.
        if(Session.isPublicEmployeeView()) {
            editProfilePhotoButton.setVisibility(View.INVISIBLE);
            // Set employee name, office and bio on public employee view
            empName.setText(Session.getPublicEmployee().getFullname());
            empBio.setText(Session.getPublicEmployee().getPersonalBio());
            // The office name is looked up in Session from the employee's officeID.
            empOffice.setText(Session.getOfficeName(Session.getPublicEmployee().getOfficeID()));
            if(Session.getPublicEmployee().getProfilePicture() != null) {
                empProfilePicture.setImageBitmap(Session.getPublicEmployee().getProfilePicture());
            }
        }
        else {
            // The private view is the signed-in user's own profile, whichever screen opened it.
            Session.setOtherPrivate(Session.getUserDetails());
            // Set employee name, office and bio on private employee view
            empName.setText(Session.getOtherPrivate().getFullname());
            empBio.setText(Session.getOtherPrivate().getPersonalBio());
            empOffice.setText(Session.getOfficeName(Session.getOtherPrivate().getOfficeID()));
            if(Session.getOtherPrivate().getProfilePicture() != null) {
                empProfilePicture.setImageBitmap(Session.getOtherPrivate().getProfilePicture());
            }
        }

        // Get all of this employee's data by making employee details list
        showEmployeeList(findViewById(R.id.aboutButton));

        // Get the teams and skills of the employee
        ViewTeamsTask viewTeamsTask = new ViewTeamsTask(EmployeeActivity.this, new MainActivity(), false);
        GetSkillsTask viewSkillsTask = new GetSkillsTask(EmployeeActivity.this, new MainActivity(), false);
        // Get teams of the employee that is being viewed
        if(Session.isPublicEmployeeView()) {
            viewTeamsTask.execute("" + Session.getPublicEmployee().getEmpID());
            // Get skills of the employee that is being viewed
            viewSkillsTask.execute("" + Session.getPublicEmployee().getEmpID());
        }
        // Get teams of the logged in employee
        else {
            viewTeamsTask.execute("" + Session.getUserDetails().getEmpID());
            // Get skills of the logged in employee
            viewSkillsTask.execute("" + Session.getUserDetails().getEmpID());
        }

        // In the private view getOtherPrivate was set to the user details above, so this uses the
        // same ID as the teams and skills tasks.
        GetEmployeeTask getEmployeeTask = new GetEmployeeTask(EmployeeActivity.this, new MainActivity());
        if(Session.isPublicEmployeeView()) {
            getEmployeeTask.execute("" + Session.getPublicEmployee().getEmpID());
        }
        else {
            getEmployeeTask.execute("" + Session.getOtherPrivate().getEmpID());
        }

        menu = navView.getMenu();
        // The create-employee, create-team and create-office items show only when the signed-in
        // user's permission equals "admin" exactly, case included.
        menu.findItem(R.id.nav_new_emp).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_team).setVisible(Session.getUserDetails().getPermission().equals("admin"));
        menu.findItem(R.id.nav_new_office).setVisible(Session.getUserDetails().getPermission().equals("admin"));

    }

    /**
     * Each call builds a new adapter, stores it in the adapter field and replaces the list view's
     * click listener, so the latest call sets both.
     */
    public void showList(ListView listViewToDisplay, List<ItemRow> listToDisplay) {
        /*
        Helper function which allows you to display a specified list in specified list view on screen
        */
        adapter = new ListRowAdapter(getApplicationContext(), listToDisplay);
        adapter.setListName("about_list");
        listViewToDisplay.setAdapter(adapter);
        listViewToDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemRow row = (ItemRow)parent.getItemAtPosition(position);
                // A row's title picks the action: "Phone Number" opens the dialer, "Email" opens a
                // mail composer and "Address" opens a map search, with the row's description as
                // the number, recipient or query; rows with any other title do nothing.
                if(row.getTitle() == "Phone Number"){
                    Uri u = Uri.parse("tel:"+row.getDescription());
                    // ACTION_DIAL only fills in the number in the dialer and places no call; a
                    // SecurityException from starting it is shown as a toast instead of ending the
                    // activity.
                    Intent i = new Intent (Intent.ACTION_DIAL, u);
                    try{
                        startActivity(i);
                    }catch (SecurityException s){
                        Toast.makeText(getApplicationContext(), "Security error when trying to open dialer", Toast.LENGTH_LONG).show();
                    }
                } else if(row.getTitle() == "Email"){
                    Intent intent = new Intent (Intent.ACTION_VIEW);
                    // The body parameter starts with two blank lines, then the signature line, so
                    // the user types above it.
                    Uri data = Uri.parse("mailto:"+row.getDescription()+"?body=\n\nSent via the official Saggezza Employee Management App.");
                    intent.setData(data);
                    startActivity(intent);
                } else if(row.getTitle() == "Address"){
                    Intent intent = new Intent (Intent.ACTION_VIEW);
                    Uri data = Uri.parse("https://www.google.com/maps/search/?api=1&query="+row.getDescription());
                    intent.setData(data);
                    startActivity(intent);
                }
                row.getDescription();
            }
        });

    }

    /**
     * The branch is chosen from the resource entry name of the pressed view's id, so the layout's
     * button ids must be exactly aboutButton, teamsButton, skillsButton or documentsButton.
     */
    public void showEmployeeList(View view) {
        TextView aboutButtonText = findViewById(R.id.aboutButtonText);
        TextView teamsButtonText = findViewById(R.id.teamsButtonText);

        /*
        Show data if view pressed is the solid about button
        */
        if (getResources().getResourceEntryName(view.getId()).equals("aboutButton")) {
            // The About branch always starts a new list, so it rebuilds its rows from Session on
            // every press.
            employeeDetailsList = new ArrayList<>();
            lvAbout = findViewById(R.id.listViewAbout);
            lvTeams = findViewById(R.id.listViewTeams);
            lvDocuments = findViewById(R.id.listViewDocuments);

            // Show list of employee info for public employee
            if(Session.isPublicEmployeeView()) {
                // The public view gets only three rows, phone, birthday without year and title,
                // while the private view below gets fifteen.
                employeeDetailsList.add(new ItemRow(1, "Phone Number", Session.getPublicEmployee().getPhoneNum()));
                Calendar cal = Calendar.getInstance();
                cal.setTime(Session.getPublicEmployee().getDateOfBirth());
                // Calendar.MONTH counts from zero, hence the + 1; a birth date of 5 March gives
                // MONTH 2 and a row that reads "5/3".
                int monthOfBirth = cal.get(Calendar.MONTH)+1;
                int dayOfBirth = cal.get(Calendar.DAY_OF_MONTH);
                employeeDetailsList.add(new ItemRow(2, "Date of birth", dayOfBirth +"/" + monthOfBirth));
                employeeDetailsList.add(new ItemRow(3, "Title", Session.getPublicEmployee().getTitle()));
            }
            // Save the private employee details to the employee details list
            else {
                employeeDetailsList.add(new ItemRow(1, "Job Title", Session.getOtherPrivate().getjobTitle()));
                // The email comes from the signed-in session, which matches because the private
                // view always shows the user's own profile.
                employeeDetailsList.add(new ItemRow(2, "Email", Session.getUserEmail()));
                employeeDetailsList.add(new ItemRow(3, "Phone Number", Session.getOtherPrivate().getPhoneNum()));
                Calendar cal = Calendar.getInstance();
                cal.setTime(Session.getOtherPrivate().getDateOfBirth());
                // With the year added, a birth date of 5 March 1990 reads "5/3/1990".
                int yearOfBirth = cal.get(Calendar.YEAR);
                int monthOfBirth = cal.get(Calendar.MONTH)+1;
                int dayOfBirth = cal.get(Calendar.DAY_OF_MONTH);
                employeeDetailsList.add(new ItemRow(4, "Date of birth", dayOfBirth +"/" + monthOfBirth + "/" + yearOfBirth));
                employeeDetailsList.add(new ItemRow(5, "Marital Status", Session.getOtherPrivate().getMaritalStatus()));
                employeeDetailsList.add(new ItemRow(6, "Nationality", Session.getOtherPrivate().getNationality()));
                // The salary is turned into a String like the other row values.
                employeeDetailsList.add(new ItemRow(7, "Salary", Integer.toString(Session.getOtherPrivate().getSalary())));
                employeeDetailsList.add(new ItemRow(8, "Visa Status", Session.getOtherPrivate().getVisaStatus()));
                employeeDetailsList.add(new ItemRow(9, "Next of kin 1", Session.getOtherPrivate().getNextOfKin1()));
                employeeDetailsList.add(new ItemRow(10, "Next of kin 2", Session.getOtherPrivate().getNextOfKin2()));
                employeeDetailsList.add(new ItemRow(11, "Address", Session.getOtherPrivate().getAddress()));
                employeeDetailsList.add(new ItemRow(12, "Languages spoken", Session.getOtherPrivate().getLanguagesSpoken()));
                employeeDetailsList.add(new ItemRow(13, "Medical conditions", Session.getOtherPrivate().getMedicalConditions()));
                employeeDetailsList.add(new ItemRow(14, "Permission", Session.getOtherPrivate().getPermission()));
                employeeDetailsList.add(new ItemRow(15, "Title", Session.getOtherPrivate().getTitle()));
            }
            // Set employee info as the contents
            showList(lvAbout, employeeDetailsList);
            lvTeams.setVisibility(View.GONE);
            lvDocuments.setVisibility(View.GONE);
            lvAbout.setVisibility(View.VISIBLE);
            showList(lvAbout, employeeDetailsList);
        }

        /*
        Show data if non-active teams button pressed
        */
        if (getResources().getResourceEntryName(view.getId()).equals("teamsButton")) {
            // Clearing mutates the list the About adapter also holds; pressing About again
            // rebuilds it as a new list, so the About rows come back.
            employeeDetailsList.clear();
            for(int i=0; i<Session.getTeams().size(); i++){
                // Each row shows "Team " plus the team ID, so team ID 7 reads "Team 7"; the empty
                // title means the click handler ignores these rows.
                employeeDetailsList.add(new ItemRow(i, "", "Team " + Integer.toString(Session.getTeams().get(i).getTeamID())));
            }
            lvAbout.setVisibility(View.GONE);
            lvDocuments.setVisibility(View.GONE);
            lvTeams.setVisibility(View.VISIBLE);
            showList(lvTeams, employeeDetailsList);
        }

        /*
        Show data if non-active skills button pressed
        */
        if (getResources().getResourceEntryName(view.getId()).equals("skillsButton")) {
            employeeDetailsList.clear();
            for(int i=0; i<Session.getSkills().size(); i++){
                // Skills are shown in lvTeams too, not in a list view of their own.
                employeeDetailsList.add(new ItemRow(i, "", Session.getSkills().get(i).getSkill()));
            }
            lvAbout.setVisibility(View.GONE);
            lvDocuments.setVisibility(View.GONE);
            lvTeams.setVisibility(View.VISIBLE);
            showList(lvTeams, employeeDetailsList);
        }

        /*
        Show data if non-active documents button pressed
        */
        if (getResources().getResourceEntryName(view.getId()).equals("documentsButton")) {
            // No rows are built here; lvDocuments is given the shared list as it currently stands.
            lvAbout.setVisibility(View.GONE);
            lvTeams.setVisibility(View.GONE);
            lvDocuments.setVisibility(View.VISIBLE);
            showList(lvDocuments, employeeDetailsList);
        }
    }

    public void showTeams(View view) {

    }

    public void editProfilePhoto(View view) {
        Toast.makeText(getApplicationContext(), "Selecting new profile picture", Toast.LENGTH_SHORT).show();
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled picker, only shows the "haven't
        // picked" message.
        if (resultCode == RESULT_OK) {
            try {
                // Get the image URI and setup input stream
                final Uri imageUri = data.getData();
                final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                // Set chosen image as bitmap
                Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                // The stream is closed straight after decoding, since the decoded bitmap no longer
                // needs it.
                imageStream.close();
                Bitmap squareBitmap;

                // Crop image to square format
                if (selectedImage.getWidth() >= selectedImage.getHeight()) {
                    // Crop along the horizontal
                    squareBitmap = Bitmap.createBitmap(
                            selectedImage,
                            selectedImage.getWidth() / 2 - selectedImage.getHeight() / 2,
                            0,
                            selectedImage.getHeight(),
                            selectedImage.getHeight()
                    );
                } else {
                    // Crop along the vertical
                    squareBitmap = Bitmap.createBitmap(
                            selectedImage,
                            0,
                            selectedImage.getHeight() / 2 - selectedImage.getWidth() / 2,
                            selectedImage.getWidth(),
                            selectedImage.getWidth()
                    );
                }

                // Specify final dimensions
                int pictureDimensions = 144;

                // Scale bitmap to fixed picture size
                Bitmap finalProfilePicture = Bitmap.createScaledBitmap(
                        squareBitmap, pictureDimensions, pictureDimensions, true
                );

                // Show image on layout
                empProfilePicture.setImageBitmap(finalProfilePicture);

                // Save image in profile picture field
                Session.getUserDetails().setProfilePicture(finalProfilePicture);

                // Encode the bitmap as a string for transfer using a ByteArrayOutputStream
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value of 100 for this format.
                finalProfilePicture.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                // Base64.DEFAULT wraps the encoded text with line breaks, and the task receives
                // that string as its only parameter.
                String encodedProfilePicture = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                // Update on the database
                UpdateProfilePictureTask updateProfilePictureTask = new UpdateProfilePictureTask(EmployeeActivity.this);
                // The upload runs in the background, so the success toast below appears before the
                // server has answered.
                updateProfilePictureTask.execute(encodedProfilePicture); //executes the asynctask to pass these params to the server
                Toast.makeText(this, "Set new profile picture", Toast.LENGTH_LONG).show();

            } catch (IOException e) {
                // Only a failure to open or close the picked URI is caught here; the message is
                // shown and the current picture is kept.
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, "You haven't picked an image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Each item either opens a screen or starts a task that fetches data first; openActivity
        // leaves this activity on the back stack.
        switch (item.getItemId()) {
            case R.id.nav_home:
                openActivity(MainActivity.class);
                break;
            case R.id.nav_profile:
                // On the user's own profile the item does nothing but close the drawer; from a
                // public view it clears the flag and opens a new profile screen, which then takes
                // the private branch.
                if (Session.isPublicEmployeeView()) {
                    Session.setPublicEmployeeView(false);
                    openActivity(EmployeeActivity.class);
                }
                break;
            case R.id.nav_offices:
                openActivity(OfficeListActivity.class);
                break;
            case R.id.nav_teams:
                // The teams and employees lists are opened through tasks that get this activity as
                // both constructor arguments.
                GetAllTeamsTask getAllTeamsTask = new GetAllTeamsTask(EmployeeActivity.this, EmployeeActivity.this);
                getAllTeamsTask.execute();
                break;
            case R.id.nav_employees:
                GetAllEmployeesTask getAllEmployeesTask = new GetAllEmployeesTask(EmployeeActivity.this, EmployeeActivity.this);
                getAllEmployeesTask.execute();
                break;
            case R.id.nav_new_emp:
                // setNewItem(true) tells the form to create a new record, whereas the edit-profile
                // option below sets it to false before opening the same profile form.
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
            // Logout shows a short toast and hands the rest to LogoutTask.
            case R.id.nav_logout:
                Toast.makeText(this, "logout", Toast.LENGTH_SHORT).show();
                LogoutTask logoutTask = new LogoutTask(this, this);
                logoutTask.execute();
                break;
        }

        // The drawer closes after every item, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The intent carries no extras, so the opened screen gets its data from Session.
     */
    public void openActivity(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit menu is added on the user's own profile, or on any profile when the user is an
        // admin; returning true still shows the toolbar when nothing is inflated.
        if(!Session.isPublicEmployeeView() || Session.getUserDetails().getPermission().equals("admin")) {
            getMenuInflater().inflate(R.menu.profile_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.edit_profile:
                // setNewItem(false) opens the profile form to edit an existing record instead of
                // creating one.
                Session.setNewItem(false);
                openActivity(EditProfileFormActivity.class);
                break;
        }

        // Every item, handled or not, still reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }


}
