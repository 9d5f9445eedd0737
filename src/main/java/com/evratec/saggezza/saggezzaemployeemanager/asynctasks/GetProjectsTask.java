/*
 * Posts a team id and, on a JSON answer, replaces Session's projects with the list built by
 * SearchTask's project parser. On failure it shows a toast and leaves Session's projects as they
 * were. AddToTeamTask starts it just before ViewTeamTask, and the two run in the order they were
 * started.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Session;

/**
 * Loads the projects of the team whose id is given into Session, for the team screen.
 */
public class GetProjectsTask extends AsyncTask<String, Void, String> {

    private Context context;

    public GetProjectsTask(Context context, AppCompatActivity activity) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return ApiRequest.post("getProjects.php", "team_id", params[0]);
    }

    @Override
    protected void onPostExecute(String projects) {
        super.onPostExecute(projects);
        if (!ApiRequest.succeeded(projects)) {
            Toast.makeText(context, "Error fetching projects", Toast.LENGTH_SHORT).show();
            return;
        }
        Session.setProjects(SearchTask.parseProjectSearch(projects));
    }
}
