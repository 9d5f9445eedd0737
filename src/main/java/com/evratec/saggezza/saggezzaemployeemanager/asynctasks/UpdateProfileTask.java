package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.evratec.saggezza.saggezzaemployeemanager.Employee;
import com.evratec.saggezza.saggezzaemployeemanager.Session;

import java.text.SimpleDateFormat;

/**
 * Stores an employee's edited record, run with the signed-in user's id. Given an activity, it
 * then shows the employee's office, the end of moving them there.
 */
public class UpdateProfileTask extends AsyncTask<String, Void, String> {

    private Context context;
    private AppCompatActivity activity;
    private Employee employee;

    public UpdateProfileTask(Context context, Employee employee) {
        this(context, null, employee);
    }

    public UpdateProfileTask(Context context, AppCompatActivity activity, Employee employee) {
        this.context = context;
        this.activity = activity;
        this.employee = employee;
    }

    @Override
    protected String doInBackground(String... params) {
        // SearchActivity passes no id: it is the signed-in user's all the same.
        String userID = params.length > 0 ? params[0] : "" + Session.getUserDetails().getEmpID();
        return ApiRequest.post("updateProfile.php", profileFields(userID, employee));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!ApiRequest.report(context, result, "Profile updated", "Error updating profile")) {
            return;
        }
        // The user's own record is what the home screen and their own profile show.
        if (employee.getEmpID() == Session.getUserDetails().getEmpID()) {
            Session.setUserDetails(employee);
        }
        if (activity != null) {
            new ViewOfficeTask(context, activity).execute("" + employee.getOfficeID());
        }
    }

    /**
     * The record as the API's form fields, with the id of the user who sends it.
     */
    static String[] profileFields(String userID, Employee e) {
        return new String[]{"user_id", userID, "emp_id", "" + e.getEmpID(), "salary", "" + e.getSalary(),
                "office_id", "" + e.getOfficeID(), "title", e.getTitle(), "forename", e.getForename(),
                "surname", e.getSurname(), "job_title", e.getjobTitle(), "permission", e.getPermission(),
                "nationality", e.getNationality(), "languages_spoken", e.getLanguagesSpoken(),
                "address", e.getAddress(), "phone_num", e.getPhoneNum(), "medical_conditions", e.getMedicalConditions(),
                "personal_bio", e.getPersonalBio(), "next_of_kin1", e.getNextOfKin1(), "next_of_kin2", e.getNextOfKin2(),
                "marital_status", e.getMaritalStatus(), "visa_status", e.getVisaStatus(), "sex", "" + e.getSex(),
                "archive_flag", "" + e.getArchiveFlag(), "dob", new SimpleDateFormat("yyyy-MM-dd").format(e.getDateOfBirth()),
                "email", e.getEmail()};
    }
}
