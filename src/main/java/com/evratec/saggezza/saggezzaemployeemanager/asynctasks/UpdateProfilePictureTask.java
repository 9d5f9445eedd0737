package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Session;

/**
 * Stores the signed-in user's new profile picture, given as Base64 PNG text.
 */
public class UpdateProfilePictureTask extends AsyncTask<String, Void, String> {

    private Context context;

    public UpdateProfilePictureTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return ApiRequest.post("updateProfilePicture.php",
                "emp_id", "" + Session.getUserDetails().getEmpID(), "profile_picture", params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // EmployeeActivity has already said the picture is set; only a failure is told.
        if (!ApiRequest.succeeded(result)) {
            Toast.makeText(context, "Error saving profile picture", Toast.LENGTH_SHORT).show();
        }
    }
}
