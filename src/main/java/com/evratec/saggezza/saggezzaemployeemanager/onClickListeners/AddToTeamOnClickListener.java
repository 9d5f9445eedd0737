/*
 * Removes chosen employees from a freshly fetched employee list, then opens SearchActivity in
 * either team-adding or office-adding mode. onClick empties the cached employee list in Session
 * and starts GetAllEmployeesTask, handing it this listener. postExecute reads
 * Session.getEmployees(), so it must run only after that list has been filled again. The officeID
 * field alone picks which mode is passed on in the Bundle.
 */
package com.evratec.saggezza.saggezzaemployeemanager.onClickListeners;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evratec.saggezza.saggezzaemployeemanager.Employee;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.activities.SearchActivity;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetAllEmployeesTask;

import java.util.ArrayList;
import java.util.List;

public class AddToTeamOnClickListener implements View.OnClickListener {

  /**
   * IDs of employees to leave out of the list shown by SearchActivity, matched against each
   * Employee's getEmpID().
   */
  private List<Integer> employeesToRemove;
  private int teamID;
  private int officeID;
  private int teamLeaderID;
  private AppCompatActivity activity;

  public AddToTeamOnClickListener(List<Integer> employeesToRemove, int teamID, int teamLeaderID, AppCompatActivity activity) {
    this.employeesToRemove = employeesToRemove;
    this.teamID = teamID;
    this.teamLeaderID = teamLeaderID;
    // Zero marks team mode, because postExecute tests officeID == 0 to choose the Bundle keys.
    this.officeID = 0;
    this.activity = activity;


  }

  public AddToTeamOnClickListener(List<Integer> employeesToRemove, int officeID, AppCompatActivity activity) {
    this.employeesToRemove = employeesToRemove;
    this.officeID = officeID;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Session.setEmployees(null);
    GetAllEmployeesTask getAllEmployeesTask = new GetAllEmployeesTask(activity, activity, this);
    getAllEmployeesTask.execute();
  }

  public void postExecute() {
    // Matches are gathered first and removed afterwards, because removing from the list while the
    // for-each loop walks it would throw ConcurrentModificationException.
    List<Employee> holdingList = new ArrayList<Employee>();
    for (Employee e : Session.getEmployees()) {
      if (employeesToRemove.contains(e.getEmpID())) {
        holdingList.add(e);
      }
    }
    Session.getEmployees().removeAll(holdingList);
    Session.setTeams(null);
    Session.setProjects(null);
    Session.setSearchOffices(null);
    Bundle b = new Bundle();
    // An office listener built with officeID 0 also lands here, and then sends teamID and
    // teamLeaderID as 0.
    if (officeID == 0) {
      b.putInt("teamID", teamID);
      b.putInt("teamLeaderID", teamLeaderID);
      b.putBoolean("addingToTeam", true);
      b.putBoolean("addingToOffice", false);
    } else {
      b.putInt("officeID", officeID);
      b.putBoolean("addingToOffice", true);
      b.putBoolean("addingToTeam", false);
    }
    Intent intent = new Intent(activity, SearchActivity.class);
    intent.putExtras(b);
    activity.startActivity(intent);
  }
}
