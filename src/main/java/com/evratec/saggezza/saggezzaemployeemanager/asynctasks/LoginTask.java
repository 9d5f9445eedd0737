/*
 * Signs the user in with the email and password held in Session, then fetches the office list, all
 * on a background thread. doInBackground posts the credentials as a form body and keeps the
 * PHPSESSID cookie in Session. It then reads the response as user data and posts the same form to
 * the offices endpoint with that cookie. onPostExecute dismisses the progress dialog. If the user
 * data looks like a JSON object and the office body was read, it parses both into Session;
 * otherwise it shows an Invalid Credentials toast. In both cases loginActivity.login() is called
 * last.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Employee;
import com.evratec.saggezza.saggezzaemployeemanager.Office;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.activities.LoginActivity;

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
 * onPostExecute does not use the Boolean result; it decides the outcome from the userData and
 * officeData fields.
 */
public class LoginTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private ProgressDialog pd;
    private LoginActivity loginActivity;
    /**
     * Raw response bodies written in doInBackground and read in onPostExecute; officeData stays
     * null unless the office request finishes.
     */
    private String userData, officeData;

    public LoginTask(Context context, LoginActivity loginActivity) {
        this.context = context;
        this.loginActivity = loginActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(context);
        pd.setTitle("Login");
        pd.setMessage("Logging in...Please wait...");
        pd.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // 1. Send a post request with the credentials
            String login_URL = "https://employee-manager.example/website/api/login.php";
            // Both values must be set in Session before execute, because URLEncoder.encode throws
            // NullPointerException on null and neither catch block below handles it.
            String username = Session.getUserEmail();
            String password = Session.getUserPassword();

            URL url = new URL(login_URL);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            // setup connection
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            // write with a buffer
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            String post_data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8") + "&" +
                    URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            // Reading a header sends the request and waits for the response; when the server sends
            // several Set-Cookie headers, this call returns only the last one.
            String sessCookie = httpURLConnection.getHeaderField("Set-Cookie");

            if (sessCookie != null) {
                // For a header such as PHPSESSID=abc123; path=/ the first space-separated token is
                // "PHPSESSID=abc123;", trailing semicolon included, and that token is later sent
                // back as the Cookie header.
                String[] parseIn = sessCookie.split(" ");

                if (parseIn[0].contains("PHPSESSID")) {
                    Session.setSessionCookie(parseIn[0]);
                }
            }

            // 2. Fetch the users data
            InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer sb = new StringBuffer();

            // Read data and store into the string
            if (bufferedReader != null) {
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();

                // userData is set before the office request, so a failure from here on leaves
                // userData filled and officeData null.
                userData = sb.toString();

                // 3. Fetch Offices
                String offices_URL = "https://employee-manager.example/website/api/getAllOffices.php";
                URL officeURL = new URL(offices_URL);
                HttpURLConnection officeURLConnection = (HttpURLConnection) officeURL.openConnection();

                // setup connection
                officeURLConnection.setRequestMethod("POST");
                // Uses whatever cookie Session now holds, which is the one just captured only if
                // the login reply carried PHPSESSID.
                officeURLConnection.setRequestProperty("Cookie", Session.getSessionCookie());
                officeURLConnection.setDoOutput(true);
                officeURLConnection.setDoInput(true);

                OutputStream officeOutputStream = officeURLConnection.getOutputStream();
                BufferedWriter officeBufferedWriter = new BufferedWriter(new OutputStreamWriter(officeOutputStream, "UTF-8"));
                // Sends the same credential form body that went to the login endpoint.
                officeBufferedWriter.write(post_data);
                officeBufferedWriter.flush();
                officeBufferedWriter.close();
                officeOutputStream.close();

                // Fetch the offices data
                InputStream officeInputStream = new BufferedInputStream(officeURLConnection.getInputStream());
                BufferedReader officeBufferedReader = new BufferedReader(new InputStreamReader(officeInputStream));
                StringBuffer officeSB = new StringBuffer();

                // Read data and store into the string
                if (officeBufferedReader != null) {
                    String officeLine;
                    while ((officeLine = officeBufferedReader.readLine()) != null) {
                        officeSB.append(officeLine + "\n");
                    }
                    officeBufferedReader.close();
                    officeInputStream.close();
                    officeURLConnection.disconnect();
                    officeData = officeSB.toString();
                    return true;
                }
                return null;
            }
            return null;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        pd.dismiss();

        // Without the offices, which a failed second request leaves null, the sign-in fails too.
        if (userData != null && !userData.isEmpty() && userData.charAt(0) == '{' && officeData != null) {
            // parseUserData and parseOfficeData return null when any field fails to parse, and
            // that null is what gets stored in Session.
            Session.setUserDetails(parseUserData(userData));
            Session.setOffices(parseOfficeData());
        } else {
            Toast.makeText(context, "Invalid Credentials", Toast.LENGTH_SHORT).show();
        }
        // Runs after both the successful path and the error toast.
        loginActivity.login();
    }

    /**
     * Reads one JSON object of the signed-in employee's private fields; every listed key is
     * required, because get throws JSONException when one is missing. sex and archive_flag keep
     * only their first character, so an empty string there throws StringIndexOutOfBoundsException.
     * A non-numeric id or salary throws NumberFormatException. Neither exception is caught by this
     * method.
     */
    static Employee parseUserData(String userData) {
        System.out.println(userData);
        try {
            // Wrap the object in an array so it can be parsed as a JSONArray
            userData = "[" + userData + ", 0]";

            JSONArray ja = new JSONArray(userData);
            JSONObject jo = ja.getJSONObject(0);

            int empID = Integer.parseInt(jo.get("emp_id").toString());
            int salary = Integer.parseInt(jo.get("salary").toString());
            int officeID = Integer.parseInt(jo.get("office_id").toString());
            String title = jo.get("title").toString();
            String forename = jo.get("forename").toString();
            String surname = jo.get("surname").toString();
            String jobTitle = jo.get("job_title").toString();
            String permission = jo.get("permission").toString();
            String nationality = jo.get("nationality").toString();
            String languagesSpoken = jo.get("languages_spoken").toString();
            String address = jo.get("address").toString();
            String phoneNum = jo.get("phone_num").toString();
            String medicalConditions = jo.get("medical_conditions").toString();
            String personalBio = jo.get("personal_bio").toString();
            String nextOfKin1 = jo.get("next_of_kin1").toString();
            String nextOfKin2 = jo.get("next_of_kin2").toString();
            String maritalStatus = jo.get("marital_status").toString();
            String visaStatus = jo.get("visa_status").toString();
            String documents = jo.get("documents").toString();
            String profilePicture = jo.get("profile_picture").toString();
            char sex = jo.get("sex").toString().charAt(0);
            char archiveFlag = jo.get("archive_flag").toString().charAt(0);

            String inputDate = jo.get("dob").toString();
            // Lenient by default, so a dob of 1990-13-01 rolls over to 1 January 1991.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateOfBirth = dateFormat.parse(inputDate);

            return Employee.newPrivateEmployee(empID, salary, officeID, title, forename, surname, jobTitle, permission, nationality, languagesSpoken, address, phoneNum, medicalConditions, personalBio, nextOfKin1, nextOfKin2, maritalStatus, visaStatus, documents, profilePicture, sex, archiveFlag, dateOfBirth, null);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the officeData field, so it only gives a result after doInBackground has filled it.
     * One bad element makes the whole method return null.
     */
    private List<Office> parseOfficeData() {

        List<Office> officeList = new ArrayList<>();
        try {

            JSONArray ja = new JSONArray(officeData);

            // Office dates are day-first, unlike dob, so 05-03-2018 is 5 March 2018; one formatter
            // is reused for every element.
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    String inputDate = jo.get("mgr_start_date").toString();

                    Date managerStartDate = dateFormat.parse(inputDate);

                    // office_id and mgr_id go through Integer.parseInt, and a
                    // NumberFormatException from either is not caught here.
                    Office office = new Office(Integer.parseInt(jo.get("office_id").toString()),
                            Integer.parseInt(jo.get("mgr_id").toString()), jo.get("office_name").toString(),
                            jo.get("address").toString(), jo.get("timezone").toString(), managerStartDate);
                    officeList.add(office);
                }
            }
            return officeList;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
