package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One form post to the employee-manager API with the session cookie, for the tasks that send a
 * few fields and read the answer back.
 */
class ApiRequest {

    private static final String API_URL = "https://employee-manager.example/website/api/";

    /**
     * Fields come as name, value pairs; a null value is sent empty. Returns the answer, or null
     * when the request fails.
     */
    static String post(String endpoint, String... fields) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(API_URL + endpoint).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Cookie", Session.getSessionCookie());

            StringBuilder postData = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                String value = fields[i + 1] == null ? "" : fields[i + 1];
                postData.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                        .append("=").append(URLEncoder.encode(value, "UTF-8"));
            }
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8"));
            bufferedWriter.write(postData.toString());
            bufferedWriter.close();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            bufferedReader.close();
            httpURLConnection.disconnect();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The API answers JSON on success and plain text on failure, so the first character tells.
     */
    static boolean succeeded(String answer) {
        return answer != null && !answer.isEmpty() && (answer.charAt(0) == '{' || answer.charAt(0) == '[');
    }

    /**
     * Tells the user how a change went and returns whether it was stored.
     */
    static boolean report(Context context, String answer, String done, String failed) {
        boolean success = succeeded(answer);
        Toast.makeText(context, success ? done : failed, Toast.LENGTH_SHORT).show();
        return success;
    }
}
