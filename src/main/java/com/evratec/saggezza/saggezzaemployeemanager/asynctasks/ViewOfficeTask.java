/*
 * Posts an office id and, on a JSON answer, replaces Session's employees with the parsed list. It
 * then starts OfficeActivity with that id and with officeView set to true. Session is filled
 * before the screen starts, so the screen can read it. On failure a toast shows and no screen
 * opens.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.activities.OfficeActivity;

/**
 * Loads the employees of the office whose id is given into Session, then shows that office.
 */
public class ViewOfficeTask extends AsyncTask<String, Void, String> {

    private Context context;
    private AppCompatActivity activity;
    /**
     * Parsed in the background step and read afterwards in onPostExecute, which runs after it, to
     * pass to the new screen.
     */
    private int officeID;

    public ViewOfficeTask(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // A non-numeric id throws here, before any request is sent.
        officeID = Integer.parseInt(params[0]);
        return ApiRequest.post("viewOffice.php", "office_id", params[0]);
    }

    @Override
    protected void onPostExecute(String employees) {
        super.onPostExecute(employees);
        if (!ApiRequest.succeeded(employees)) {
            Toast.makeText(context, "Error fetching office", Toast.LENGTH_SHORT).show();
            return;
        }
        Session.setEmployees(SearchTask.parseEmployeeSearch(employees));

        Intent intent = new Intent(activity, OfficeActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("officeView", true);
        b.putInt("officeID", officeID);
        intent.putExtras(b);
        activity.startActivity(intent);
    }
}
