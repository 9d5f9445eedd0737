/*
 * Posts an employee id and, on a JSON answer, replaces Session's teams with the parsed list,
 * opening TeamListActivity only when openList is true. GetAllTeamsTask reuses this answer handling
 * with a different request.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.activities.TeamListActivity;

/**
 * Loads the teams of the employee whose id is given into Session, then lists them unless
 * openList is false.
 */
public class ViewTeamsTask extends AsyncTask<String, Void, String> {

    private Context context;
    private AppCompatActivity activity;
    private boolean openList;

    /**
     * Default: list the teams once they are loaded.
     */
    public ViewTeamsTask(Context context, AppCompatActivity activity) {
        this(context, activity, true);
    }

    /**
     * openList only decides whether a screen opens; the request and the Session update happen
     * either way.
     */
    public ViewTeamsTask(Context context, AppCompatActivity activity, boolean openList) {
        this.context = context;
        this.activity = activity;
        this.openList = openList;
    }

    @Override
    protected String doInBackground(String... params) {
        return ApiRequest.post("viewTeams.php", "emp_id", params[0]);
    }

    @Override
    protected void onPostExecute(String teams) {
        super.onPostExecute(teams);
        if (!ApiRequest.succeeded(teams)) {
            Toast.makeText(context, "Error fetching teams", Toast.LENGTH_SHORT).show();
            return;
        }
        // Session is set before the screen starts. With openList false, loading the teams into
        // Session is the task's only effect apart from a failure toast.
        Session.setTeams(SearchTask.parseTeamSearch(teams));
        if (openList) {
            activity.startActivity(new Intent(activity, TeamListActivity.class));
        }
    }
}
