package com.evratec.saggezza.saggezzaemployeemanager.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.Team;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.NewTeamTask;

/**
 * The edit team activity has a form that you can fill
 * out to create a new team
 */

public class EditTeamFormActivity extends AppCompatActivity{
    /**
     * Holds this activity for NewTeamTask, since inside the click listener "this" refers to the
     * listener.
     */
    Context c;
    private EditText teamLead;
    private EditText teamOffice;
    private Button submitButton;

    /**
     * Initializes the activity upon opening
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_team_form);
        System.out.println("MARTIN: Opened edit team activity");
        c=this;

        // get the form fields
        teamLead = findViewById(R.id.editTeamLead);
        teamOffice = findViewById(R.id.editTeamOffice);
        submitButton = findViewById(R.id.teamSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // create a new team from the form
                Team tempTeam;
                try {
                    tempTeam = new Team(0, Integer.parseInt(teamLead.getText().toString()), Integer.parseInt(teamOffice.getText().toString()));
                } catch (NumberFormatException e) {
                    // An empty or non-numeric lead or office is reported, and the form stays open.
                    Toast.makeText(getApplicationContext(), "Error Parsing Team Lead or Office", Toast.LENGTH_LONG).show();
                    return;
                }
                NewTeamTask newTeamTask = new NewTeamTask(c, tempTeam);
                newTeamTask.execute("" + Session.getUserDetails().getEmpID());
                // Closes without waiting for the background task to finish.
                closeActivity();
            }
        });
    }

    /**
     * Closes the team edit activity after it is submitted
     */
    private void closeActivity() {
        finish();
    }


}
