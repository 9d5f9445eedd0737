package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.activities.TeamListActivity;

/**
 * Loads every team into Session, then lists them.
 */
public class GetAllTeamsTask extends AsyncTask<String, Void, String> {

    private Context context;
    private AppCompatActivity activity;

    public GetAllTeamsTask(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return ApiRequest.post("getAllTeams.php");
    }

    @Override
    protected void onPostExecute(String teams) {
        super.onPostExecute(teams);
        if (!ApiRequest.succeeded(teams)) {
            Toast.makeText(context, "Error fetching teams", Toast.LENGTH_SHORT).show();
            return;
        }
        Session.setTeams(SearchTask.parseTeamSearch(teams));
        activity.startActivity(new Intent(activity, TeamListActivity.class));
    }
}
