/*
 * Runs one search term against four web endpoints on a background thread: employees, projects,
 * teams, then offices. Each one-line form post carries the session cookie, and each JSON array
 * reply is parsed into model objects and stored in Session. A progress dialog is shown from the
 * moment the task is executed until it finishes. Session is always written before the results
 * screen is started, and that screen is opened only if all four requests complete. The screen gets
 * no data through its intent.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Employee;
import com.evratec.saggezza.saggezzaemployeemanager.Office;
import com.evratec.saggezza.saggezzaemployeemanager.Project;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.Team;
import com.evratec.saggezza.saggezzaemployeemanager.activities.SearchActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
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
 * The Boolean result has two states: TRUE when all four requests finished, null on any early exit.
 * FALSE is never returned.
 */
public class SearchTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so both callbacks touch the same
     * dialog instance.
     */
    private ProgressDialog pd;
    /**
     * Used both to build the progress dialog and to show the error toast.
     */
    private Context context;
    /**
     * Only used as the source activity when starting SearchActivity after a successful search.
     */
    private AppCompatActivity activity;


    public SearchTask(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog is visible for the whole network
     * sequence.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(context);
        pd.setTitle("");
        pd.setMessage("Searching...Please wait...");
        pd.show();
    }

    /**
     * Runs off the UI thread. Each of the four requests must finish before the next one starts, so
     * the Session setters run in the fixed order employees, projects, teams, offices. If a later
     * request throws, the earlier lists already written for this search stay in Session while the
     * task still returns null.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first argument is used; executing the task with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String searchTerm = params[0];

        final String searchEmployees_URL = "https://search-api.example/api/searchEmployees.php";
        final String searchProjects_URL = "https://search-api.example/api/searchProjects.php";
        final String searchTeams_URL = "https://search-api.example/api/searchTeams.php";


        try {

            final String searchOffices_URL = "https://search-api.example/api/searchOffices.php";

            // setDoOutput(true) makes HttpURLConnection send the request as a POST with the
            // encoded body below.
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(searchEmployees_URL).openConnection();
            // Making a URL conn
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // Send the session cookie with the request
            httpURLConnection.setRequestProperty("Cookie", Session.getSessionCookie());

            OutputStream outputStream = httpURLConnection.getOutputStream();

            //Create buffered writer to write to output stream
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Both name and value are form-encoded, so a term like "Jane Doe" is sent as
            // "q=Jane+Doe".
            String post_data = URLEncoder.encode("q", "UTF-8") + "=" + URLEncoder.encode(searchTerm, "UTF-8");
            bufferedWriter.write(post_data);

            //After finishing with the writer:
            bufferedWriter.flush();
            // The body must be written and closed before getInputStream, which sends the request
            // and waits for the reply.
            bufferedWriter.close();
            outputStream.close();

            //Read the response
            //Create an input stream

            InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            // Create BufferedReader
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            //New String buffer to store result

            StringBuffer sb = new StringBuffer();
            // readLine drops line terminators, so "\n" is re-added below; JSON parsing is
            // unaffected either way. The reader uses the platform default charset, unlike the
            // UTF-8 writer.
            String line = "";

            if (bufferedReader != null) {
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                // A parse failure stores null here rather than stopping the task, so the remaining
                // requests still run and the task can still return true.
                Session.setEmployees(parseEmployeeSearch(sb.toString()));

                bufferedReader.close();
                inputStream.close();
                // Disconnecting before the next openConnection releases this response before the
                // projects request reuses the same variables.
                httpURLConnection.disconnect();
            } else {
                return null;
            }

            // Same sequence as the employee request, with the same "q" form field and cookie,
            // against the project endpoint.
            httpURLConnection = (HttpURLConnection) new URL(searchProjects_URL).openConnection();
            // Making a URL conn
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // Send the session cookie with the request
            httpURLConnection.setRequestProperty("Cookie", Session.getSessionCookie());

            outputStream = httpURLConnection.getOutputStream();

            //Create buffered writer to write to output stream
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            post_data = URLEncoder.encode("q", "UTF-8") + "=" + URLEncoder.encode(searchTerm, "UTF-8");
            bufferedWriter.write(post_data);

            //After finishing with the writer:
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            //Read the response
            //Create an input stream

            InputStream inputStream1 = new BufferedInputStream(httpURLConnection.getInputStream());
            // Create BufferedReader
            BufferedReader br1 = new BufferedReader(new InputStreamReader(inputStream1));
            //New String buffer to store result

            StringBuffer sb1 = new StringBuffer();
            String line1 = "";

            if (br1 != null) {
                while ((line1 = br1.readLine()) != null) {
                    sb1.append(line1 + "\n");
                }

                // Holds null if the project reply could not be parsed; the later requests still
                // proceed.
                Session.setProjects(parseProjectSearch(sb1.toString()));

                br1.close();
                inputStream1.close();
                httpURLConnection.disconnect();
            } else {
                return null;
            }

            // Third request; the stream, reader and buffer variables from the project request are
            // reassigned rather than redeclared.
            httpURLConnection = (HttpURLConnection) new URL(searchTeams_URL).openConnection();
            // Making a URL conn
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // Send the session cookie with the request
            httpURLConnection.setRequestProperty("Cookie", Session.getSessionCookie());

            outputStream = httpURLConnection.getOutputStream();

            //Create buffered writer to write to output stream
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            post_data = URLEncoder.encode("q", "UTF-8") + "=" + URLEncoder.encode(searchTerm, "UTF-8");
            bufferedWriter.write(post_data);

            //After finishing with the writer:
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            //Read the response
            //Create an input stream

            inputStream1 = new BufferedInputStream(httpURLConnection.getInputStream());
            // Create BufferedReader
            br1 = new BufferedReader(new InputStreamReader(inputStream1));
            //New String buffer to store result

            sb1 = new StringBuffer();
            line1 = "";

            if (br1 != null) {
                while ((line1 = br1.readLine()) != null) {
                    sb1.append(line1 + "\n");
                }

                // Holds null if the team reply could not be parsed.
                Session.setTeams(parseTeamSearch(sb1.toString()));

                br1.close();
                inputStream1.close();
                httpURLConnection.disconnect();

            } else {
                return null;
            }

            // Office results go to a separate Session setter (setSearchOffices), so an office list
            // stored elsewhere in Session is not replaced.
            httpURLConnection = (HttpURLConnection) new URL(searchOffices_URL).openConnection();
            // Making a URL conn
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // Send the session cookie with the request
            httpURLConnection.setRequestProperty("Cookie", Session.getSessionCookie());

            outputStream = httpURLConnection.getOutputStream();

            //Create buffered writer to write to output stream
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            post_data = URLEncoder.encode("q", "UTF-8") + "=" + URLEncoder.encode(searchTerm, "UTF-8");
            bufferedWriter.write(post_data);

            //After finishing with the writer:
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            //Read the response
            //Create an input stream

            inputStream1 = new BufferedInputStream(httpURLConnection.getInputStream());
            // Create BufferedReader
            br1 = new BufferedReader(new InputStreamReader(inputStream1));
            //New String buffer to store result

            sb1 = new StringBuffer();
            line1 = "";

            if (br1 != null) {
                while ((line1 = br1.readLine()) != null) {
                    sb1.append(line1 + "\n");
                }

                // Uses the instance method parseOfficeData, whose date format differs from the one
                // used for employees.
                Session.setSearchOffices(parseOfficeData(sb1.toString()));

                br1.close();
                inputStream1.close();
                httpURLConnection.disconnect();

                // Reached only after all four replies were read, whichever of them parsed
                // successfully.
                return true;
            } else {
                return null;
            }


        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        }
        // Reached after a MalformedURLException or IOException, including an HTTP error status
        // surfacing from getInputStream.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        // Dismissed before the result is checked, so the dialog closes on both success and
        // failure.
        pd.dismiss();


        // A failed request opens nothing, so no stale or partial results are shown. The search
        // data is passed through Session, not through the intent.
        if (success == null) {
            Toast.makeText(context, "Error searching", Toast.LENGTH_SHORT).show();
            return;
        }
        // SearchActivity is expected to read its lists from Session, which all four setters have
        // written by this point.
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);

    }

    /**
     * Returns an empty list for "[]" and null if any element fails to parse, so one bad record
     * discards the whole result. Static, so it can be called without a task instance.
     */
    static List<Employee> parseEmployeeSearch(String employees) {
        List<Employee> employeeList = new ArrayList<Employee>();
        //Parsing JSON response values into JSON objects from our API
        try {
            JSONArray ja = new JSONArray(employees);
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    // Values are read with get().toString(), so an ID is accepted whether the
                    // server sends it as a JSON number or as a string. A null or non-numeric ID
                    // makes the whole result null, as invalid JSON does.
                    int empID = Integer.parseInt(jo.get("emp_id").toString());
                    int officeID = Integer.parseInt(jo.get("office_id").toString());
                    // A JSON null in a string field does not throw: JSONObject.NULL.toString()
                    // yields the text "null", which is stored as the value.
                    String title = jo.get("title").toString();
                    String forename = jo.get("forename").toString();
                    String surname = jo.get("surname").toString();
                    String phoneNum = jo.get("phone_num").toString();
                    String personalBio = jo.get("personal_bio").toString();
                    String profilePictureString = jo.get("profile_picture").toString();
                    String permission = jo.get("permission").toString();

                    String inputDate = jo.get("dob").toString();
                    // Expects dates such as "1990-04-23". SimpleDateFormat is lenient by default,
                    // so "1990-13-01" becomes January 1 1991 instead of failing.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date dateOfBirth = dateFormat.parse(inputDate);


                    Employee employee = Employee.newPublicEmployee(empID, officeID, title, forename, surname,
                            phoneNum, personalBio, profilePictureString, dateOfBirth, permission);

                    employeeList.add(employee);
                }
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            // Returning null instead of the partial list signals failure to the caller, which
            // stores it in Session as is.
            employeeList = null;
        } catch (ParseException e) {
            e.printStackTrace();
            employeeList = null;
        }
        return employeeList;
    }

    /**
     * Follows the same rules as parseEmployeeSearch: empty array gives an empty list, any missing
     * key or non-numeric ID gives null. It has no date field.
     */
    static List<Project> parseProjectSearch(String projects) {
        List<Project> projectList = new ArrayList<Project>();
        try {
            JSONArray ja = new JSONArray(projects);
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    int projectID = Integer.parseInt(jo.get("project_id").toString());
                    String projectName = jo.get("project_name").toString();
                    String projectDesc = jo.get("project_desc").toString();

                    Project project = new Project(projectID, projectName, projectDesc);

                    projectList.add(project);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            projectList = null;
        }

        return projectList;
    }

    /**
     * Each object must have team_id, team_leader_id and office_id as numbers or numeric strings;
     * otherwise the whole list becomes null.
     */
    static List<Team> parseTeamSearch(String teams) {
        List<Team> teamList = new ArrayList<Team>();
        try {
            JSONArray ja = new JSONArray(teams);
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    // current_projects is stored as raw text; if the server sends a JSON array,
                    // its JSON text is passed to Team unchanged.
                    Team team = new Team(Integer.parseInt(jo.get("team_id").toString()),
                            Integer.parseInt(jo.get("team_leader_id").toString()),
                            Integer.parseInt(jo.get("office_id").toString()),
                            jo.get("current_projects").toString());

                    teamList.add(team);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            teamList = null;
        }
        return teamList;
    }

    /**
     * Unlike the other parsers, this one is a private instance method. It reads the same kinds of
     * values but parses the manager start date day-first.
     */
    private List<Office> parseOfficeData (String offices){
        List<Office> officeList = new ArrayList<Office>();

        //Parsing JSON response values into JSON objects from our API
        try {
            JSONArray ja = new JSONArray(offices);
            // Format DD-MM-YYYY
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

            if (ja != null) {
                for (int i=0;i<ja.length();i++){
                    JSONObject jo = ja.getJSONObject(i);

                    // Expects values such as "23-04-2019". With lenient parsing, an out-of-range
                    // month or day rolls over instead of failing.
                    String inputDate = jo.get("mgr_start_date").toString();
                    Date managerStartDate = dateFormat.parse(inputDate);

                    Office office = new Office(Integer.parseInt(jo.get("office_id").toString()),
                            Integer.parseInt(jo.get("mgr_id").toString()),
                            jo.get("office_name").toString(),
                            jo.get("address").toString(),
                            jo.get("timezone").toString(),
                            managerStartDate);

                    officeList.add(office);
                }
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            // Any missing key, non-numeric ID or unparseable date discards every office parsed so
            // far.
            officeList = null;
        }catch (ParseException e){
            e.printStackTrace();
            officeList = null;
        }
        // Either the complete list, possibly empty, or null; it never returns a partial result.
        return officeList;
    }
}
