package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Loads every team into Session, then lists them, as ViewTeamsTask does with one employee's.
 */
public class GetAllTeamsTask extends ViewTeamsTask {

    public GetAllTeamsTask(Context context, AppCompatActivity activity) {
        super(context, activity);
    }

    @Override
    protected String doInBackground(String... params) {
        return ApiRequest.post("getAllTeams.php");
    }
}
