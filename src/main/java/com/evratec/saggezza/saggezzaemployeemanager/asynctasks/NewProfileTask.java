/*
 * Sends a new employee as the same form fields that UpdateProfileTask builds for an edit, but to
 * newProfile.php, with the id passed to execute as user_id. A toast then reports whether the
 * answer was JSON.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.evratec.saggezza.saggezzaemployeemanager.Employee;

/**
 * Stores a new employee, run with the signed-in user's id.
 */
public class NewProfileTask extends AsyncTask<String, Void, String> {

    private Context context;
    private Employee employee;

    public NewProfileTask(Context context, Employee employee) {
        this.context = context;
        this.employee = employee;
    }

    @Override
    protected String doInBackground(String... params) {
        // execute needs exactly one argument: the id of the user sending the record.
        return ApiRequest.post("newProfile.php", UpdateProfileTask.profileFields(params[0], employee));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        ApiRequest.report(context, result, "Employee created", "Error creating employee");
    }
}
