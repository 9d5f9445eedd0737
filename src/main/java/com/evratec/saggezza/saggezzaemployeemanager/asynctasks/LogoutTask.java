package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.activities.LoginActivity;

/**
 * Ends the session on the server, clears Session and opens the login screen.
 */
public class LogoutTask extends AsyncTask<String, Void, String> {

    private AppCompatActivity activity;

    public LogoutTask(Context context, AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return ApiRequest.post("logout.php");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Session.resetSession();
        Intent intent = new Intent(activity, LoginActivity.class);
        // Every screen behind this one needs a signed-in user, so they all close.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
