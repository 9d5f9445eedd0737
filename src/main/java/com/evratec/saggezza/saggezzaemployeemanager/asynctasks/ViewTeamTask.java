/*
 * Posts a team id and, on a JSON answer, replaces Session's employees with the team's members. It
 * then starts TeamActivity with the team id, office name and leader id as extras. The arguments
 * are saved in fields during the background step and read back after it. A failure shows a toast
 * and opens nothing.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.activities.TeamActivity;

/**
 * Run with the team id, its office name and, where the caller has it, the leader's id: loads the
 * team's members into Session, then shows the team.
 */
public class ViewTeamTask extends AsyncTask<String, Void, String> {

    private Context context;
    private AppCompatActivity activity;
    /**
     * teamLeaderID stays 0 when no third argument is given, and 0 is then what the screen
     * receives.
     */
    private int teamID, teamLeaderID;
    private String teamLocation;

    public ViewTeamTask(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        teamID = Integer.parseInt(params[0]);
        teamLocation = params[1];
        // AddToTeamTask and RemoveFromTeamTask both pass three arguments; a caller that passes two
        // leaves the leader id at 0.
        if (params.length > 2) {
            teamLeaderID = Integer.parseInt(params[2]);
        }
        return ApiRequest.post("viewTeam.php", "team_id", params[0]);
    }

    @Override
    protected void onPostExecute(String employees) {
        super.onPostExecute(employees);
        if (!ApiRequest.succeeded(employees)) {
            Toast.makeText(context, "Error fetching team", Toast.LENGTH_SHORT).show();
            return;
        }
        Session.setEmployees(SearchTask.parseEmployeeSearch(employees));

        Intent intent = new Intent(activity, TeamActivity.class);
        Bundle b = new Bundle();
        b.putInt("teamID", teamID);
        b.putString("teamLocation", teamLocation);
        b.putInt("teamLeaderID", teamLeaderID);
        intent.putExtras(b);
        activity.startActivity(intent);
    }
}
