/*
 * Fetches the employee list from the server on a background thread, sending the session cookie
 * kept in Session, and turns the JSON array it returns into Employee objects. onPreExecute shows a
 * progress dialog. doInBackground reads the whole response body into a string, or returns null
 * after an exception. onPostExecute dismisses the dialog, parses the body and stores the list in
 * Session, then either notifies the listener given at construction or starts OfficeActivity. A
 * missing, non-array or unparseable body shows an error toast instead.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Employee;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.activities.OfficeActivity;
import com.evratec.saggezza.saggezzaemployeemanager.onClickListeners.AddToTeamOnClickListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String params are not read; the String result is the raw response body handed to
 * onPostExecute.
 */
public class GetAllEmployeesTask extends AsyncTask<String, Void, String> {

    private Context context;
    private AppCompatActivity activity;
    /**
     * Stays null with the two-argument constructor, and then onPostExecute opens OfficeActivity
     * instead of calling back.
     */
    private AddToTeamOnClickListener addToTeamOnClickListener;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    private ProgressDialog pd;

    public GetAllEmployeesTask(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public GetAllEmployeesTask(Context context, AppCompatActivity activity, AddToTeamOnClickListener addToTeamOnClickListener) {
        this.context = context;
        this.activity = activity;
        this.addToTeamOnClickListener = addToTeamOnClickListener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(context);
        pd.setTitle("");
        pd.setMessage("Fetching Employees...Please wait...");
        pd.show();
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            String employees_URL = "https://employee-manager.example/website/api/getAllEmployees.php";
            URL url = new URL(employees_URL);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            // Allow outputs and inputs
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            // Sends the cookie that LoginTask stores, so the server can link this request to the
            // signed-in session; it has to be set before getInputStream starts the request.
            httpURLConnection.setRequestProperty("Cookie", Session.getSessionCookie());

            // An HTTP error status makes getInputStream throw IOException, which is caught below
            // and ends in a null result.
            InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer sb = new StringBuffer();

            // Read data and store into the string var
            if (bufferedReader != null) {
                String line;

                // readLine strips line endings, so a newline is appended to each line; a body of
                // [] comes back as "[]\n".
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();

                return sb.toString();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; onPostExecute treats null as a failed request.
        return null;
    }

    @Override
    protected void onPostExecute(String employees) {
        super.onPostExecute(employees);
        pd.dismiss();
        System.out.println(employees);

        // An employee that does not parse makes the list null, which is reported like a failed
        // request.
        List<Employee> employeeList = employees != null && !employees.isEmpty() && employees.charAt(0) == '[' ? parseEmployees(employees) : null;
        if (employeeList != null) {
            // The list is stored before the listener or the new activity runs, so either can read
            // it from Session.
            Session.setEmployees(employeeList);

            if (addToTeamOnClickListener != null) {
                addToTeamOnClickListener.postExecute();
            } else {
                Intent intent = new Intent(activity, OfficeActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("officeView", false);
                intent.putExtras(b);
                activity.startActivity(intent);
            }
        } else {
            Toast.makeText(context, "Error fetching employees", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one Employee per array element, in array order; every listed key is required, because
     * get throws JSONException when a key is absent. Any failure on any element discards the whole
     * list and returns null, while an empty array gives an empty, non-null list that is still
     * stored.
     */
    private List<Employee> parseEmployees(String employees) {

        List<Employee> employeeList = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(employees);

            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);

                    int empID = Integer.parseInt(jo.get("emp_id").toString());
                    int officeID = Integer.parseInt(jo.get("office_id").toString());
                    String title = jo.get("title").toString();
                    String forename = jo.get("forename").toString();
                    String surname = jo.get("surname").toString();
                    String phoneNum = jo.get("phone_num").toString();
                    String personalBio = jo.get("personal_bio").toString();
                    String profilePictureString = jo.get("profile_picture").toString();
                    String inputDate = jo.get("dob").toString();
                    // SimpleDateFormat is lenient by default, so a dob of 2000-02-30 parses as 1
                    // March 2000 instead of failing.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date dateOfBirth = dateFormat.parse(inputDate);
                    String permission = jo.getString("permission");

                    Employee employee = Employee.newPublicEmployee(empID, officeID, title, forename, surname, phoneNum, personalBio, profilePictureString, dateOfBirth, permission);
                    employeeList.add(employee);
                }
            }
            return employeeList;
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
