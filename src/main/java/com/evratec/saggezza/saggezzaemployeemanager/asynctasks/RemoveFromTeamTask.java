package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Run with employee id, team id, team leader id and office name: removes the employee from the
 * team, then shows the team again.
 */
public class RemoveFromTeamTask extends AsyncTask<String, Void, String> {

    private Context context;
    private AppCompatActivity activity;
    private String[] params;

    public RemoveFromTeamTask(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        this.params = params;
        return ApiRequest.post("removeFromTeam.php", "emp_id", params[0], "team_id", params[1]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!ApiRequest.succeeded(result)) {
            Toast.makeText(context, "Error removing from team", Toast.LENGTH_SHORT).show();
            return;
        }
        new ViewTeamTask(context, activity).execute(params[1], params[3], params[2]);
    }
}
