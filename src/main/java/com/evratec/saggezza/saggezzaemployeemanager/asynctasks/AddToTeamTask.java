package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Run with employee id, office id, team id, team leader id and office name: adds the employee to
 * the team, then shows the team again.
 */
public class AddToTeamTask extends AsyncTask<String, Void, String> {

    private Context context;
    private AppCompatActivity activity;
    private String[] params;

    public AddToTeamTask(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        this.params = params;
        return ApiRequest.post("addToTeam.php", "emp_id", params[0], "team_id", params[2]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!ApiRequest.succeeded(result)) {
            Toast.makeText(context, "Error adding to team", Toast.LENGTH_SHORT).show();
            return;
        }
        // The search for the new member cleared the team's projects from Session.
        new GetProjectsTask(context, activity).execute(params[2]);
        new ViewTeamTask(context, activity).execute(params[2], params[4], params[3]);
    }
}
