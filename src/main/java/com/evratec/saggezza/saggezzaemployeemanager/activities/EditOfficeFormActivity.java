/*
 * Collects a new office from a form and hands it to NewOfficeTask. onCreate binds the form views
 * and sets a submit listener. On submit, the listener reads the date picker and the manager ID and
 * builds an Office. It then runs the task with the current user's employee ID from Session and
 * finishes the activity without waiting for the task.
 */
package com.evratec.saggezza.saggezzaemployeemanager.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Office;
import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.NewOfficeTask;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The edit office activity has a form that you can fill
 * out to create a new office
 */

public class EditOfficeFormActivity extends AppCompatActivity{
    /**
     * Holds the activity itself, because inside the anonymous click listener this refers to the
     * listener, and the task is given the activity as its Context.
     */
    Context c;
    private EditText officeName;
    private EditText officeAddress;
    private EditText officeManager;
    private EditText officeTime;
    private DatePicker officeStartDate;
    private Button submitButton;

    /**
     * Initializes the activity upon opening
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_office_form);
        System.out.println("MARTIN: Opened edit office activity");
        c=this;

        // get the form fields
        officeName = findViewById(R.id.editOfficeName);
        officeAddress = findViewById(R.id.editOfficeAddress);
        officeTime = findViewById(R.id.editOfficeTime);
        officeStartDate = findViewById(R.id.editOfficeStartDate);
        officeManager = findViewById(R.id.editOfficeManager);
        submitButton = findViewById(R.id.officeSubmit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set office start date
                Date startDate = new Date();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    // DatePicker months count from 0, so one is added: day 5 of month index 2 is
                    // written as 5/3/ followed by the year, which dd/MM/yyyy reads back as the
                    // fifth of March.
                    String dateInText = officeStartDate.getDayOfMonth() + "/" + (officeStartDate.getMonth()+1) + "/" + officeStartDate.getYear();
                    startDate = sdf.parse(dateInText);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error Parsing Date", Toast.LENGTH_LONG).show();
                }
                // An empty or non-numeric manager ID is reported, and the form stays open.
                int managerID;
                try {
                    managerID = Integer.parseInt(officeManager.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Error Parsing Manager ID", Toast.LENGTH_LONG).show();
                    return;
                }
                // create a new office from the form
                Office tempOffice = new Office(0, managerID, officeName.getText().toString(), officeAddress.getText().toString(), officeTime.getText().toString(), startDate);
                NewOfficeTask newOfficeTask = new NewOfficeTask(c, tempOffice);
                // The logged-in user's employee ID is passed to the task as a string, so Session
                // must already hold the user's details or this line throws.
                newOfficeTask.execute("" + Session.getUserDetails().getEmpID());
                // The form closes as soon as the task is started, so it never waits for or shows
                // the task's outcome.
                closeActivity();
            }
        });
    }

    /**
     * Closes the office edit activity after it is submitted
     */
    private void closeActivity() {
        finish();
    }


}
