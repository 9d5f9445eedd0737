/*
 * Posts a new office's fields, with the id passed to execute sent as user_id, then shows a toast
 * saying whether the API answered with JSON.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.evratec.saggezza.saggezzaemployeemanager.Office;

import java.text.SimpleDateFormat;

/**
 * Stores a new office, run with the signed-in user's id.
 */
public class NewOfficeTask extends AsyncTask<String, Void, String> {

    private Context context;
    private Office office;

    public NewOfficeTask(Context context, Office office) {
        this.context = context;
        this.office = office;
    }

    @Override
    protected String doInBackground(String... params) {
        // The manager id is sent as text. The start date is sent as two-digit day, two-digit month
        // and four-digit year joined by hyphens, the reverse of the year-first form
        // UpdateProfileTask uses for birth dates.
        return ApiRequest.post("newOffice.php", "user_id", params[0], "office_name", office.getOfficeName(),
                "address", office.getAddress(), "timezone", office.getTimeZone(), "mgr_id", "" + office.getManagerID(),
                "mgr_start_date", new SimpleDateFormat("dd-MM-yyyy").format(office.getManagerStartDate()));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        ApiRequest.report(context, result, "Office created", "Error creating office");
    }
}
