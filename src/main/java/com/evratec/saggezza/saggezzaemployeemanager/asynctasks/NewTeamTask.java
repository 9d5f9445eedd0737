/*
 * Posts a new team's leader id and office id, each as text, with the id passed to execute as
 * user_id, then shows a toast saying whether the API answered with JSON.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.evratec.saggezza.saggezzaemployeemanager.Team;

/**
 * Stores a new team, run with the signed-in user's id.
 */
public class NewTeamTask extends AsyncTask<String, Void, String> {

    private Context context;
    private Team team;

    public NewTeamTask(Context context, Team team) {
        this.context = context;
        this.team = team;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the leader and the office go to the API; nothing else on the Team object is sent.
        return ApiRequest.post("newTeam.php", "user_id", params[0],
                "team_leader_id", "" + team.getTeamLeaderID(), "office_id", "" + team.getOfficeID());
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        ApiRequest.report(context, result, "Team created", "Error creating team");
    }
}
