/*
 * Posts one employee id to the API in the background. Back on the main thread it parses the answer
 * with LoginTask's parser, adds the email, and stores the result in Session as the other private
 * employee. openProfile decides whether EmployeeActivity then opens on that record. A
 * SearchActivity caller is also told to finish its update, after Session has been filled.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Employee;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.activities.EmployeeActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.SearchActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one employee's full record into Session.getOtherPrivate(). With openProfile it then
 * shows that employee's public profile; from SearchActivity it finishes the office move there.
 */
public class GetEmployeeTask extends AsyncTask<String, Void, String> {

    private Context context;
    private boolean openProfile;
    private AppCompatActivity activity;

    /**
     * A fetch only: openProfile is false, so no profile screen is started.
     */
    public GetEmployeeTask(Context context, AppCompatActivity activity) {
        this(context, false, activity);
    }

    public GetEmployeeTask(Context context, boolean openProfile, AppCompatActivity activity) {
        this.context = context;
        this.openProfile = openProfile;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return ApiRequest.post("getEmployee.php", "emp_id", params[0]);
    }

    @Override
    protected void onPostExecute(String employeeData) {
        super.onPostExecute(employeeData);
        if (!ApiRequest.succeeded(employeeData)) {
            Toast.makeText(context, "Error fetching employee", Toast.LENGTH_SHORT).show();
            return;
        }
        // The failure check above returns first, so parsing only ever sees text that begins with
        // '{' or '['.
        Employee employee = LoginTask.parseUserData(employeeData);
        try {
            // The edit form shows the email, which the login parser leaves out.
            employee.setEmail(new JSONObject(employeeData).getString("email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is stored before either branch below, so both the profile screen and
        // SearchActivity's callback find the fresh record in Session.
        Session.setOtherPrivate(employee);

        // The public employee and the view flag are both set before EmployeeActivity is started
        // from the caller's activity.
        if (openProfile) {
            Session.setPublicEmployee(employee);
            Session.setPublicEmployeeView(true);
            activity.startActivity(new Intent(activity, EmployeeActivity.class));
        }
        // This check runs whatever openProfile is, so a SearchActivity caller that asked for the
        // profile gets both the new screen and the callback.
        if (activity instanceof SearchActivity) {
            ((SearchActivity) activity).finishUpdateProfileTask();
        }
    }
}
