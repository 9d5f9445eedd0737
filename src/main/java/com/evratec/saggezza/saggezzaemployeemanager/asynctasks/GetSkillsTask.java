/*
 * Posts an employee id, then on the main thread turns the JSON array it gets back into Skill
 * objects and stores that list in Session. A failed answer shows a toast and leaves Session's
 * skills untouched.
 */
package com.evratec.saggezza.saggezzaemployeemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.Skill;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the skills of the employee whose id is given into Session. No screen lists skills on
 * their own, so nothing is opened.
 */
public class GetSkillsTask extends AsyncTask<String, Void, String> {

    private Context context;

    public GetSkillsTask(Context context, AppCompatActivity activity, boolean openList) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return ApiRequest.post("getSkills.php", "emp_id", params[0]);
    }

    @Override
    protected void onPostExecute(String skills) {
        super.onPostExecute(skills);
        if (!ApiRequest.succeeded(skills)) {
            Toast.makeText(context, "Error fetching skills", Toast.LENGTH_SHORT).show();
            return;
        }
        List<Skill> skillList = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(skills);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                // Reading each value with get(...).toString() accepts skill_id as either a JSON
                // number or a numeric string; both 7 and "7" give 7.
                skillList.add(new Skill(Integer.parseInt(jo.get("skill_id").toString()), jo.get("skill").toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Session.setSkills(skillList);
    }
}
