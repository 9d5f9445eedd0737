/*
 * Fetches one employee when a view is tapped, by starting GetEmployeeTask with that employee's ID.
 */
package com.evratec.saggezza.saggezzaemployeemanager.onClickListeners;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.GetEmployeeTask;

public class EmployeeOnClickListener implements View.OnClickListener{

  private int employeeID;
  private AppCompatActivity activity;
  Context context;

  public EmployeeOnClickListener(int employeeID, AppCompatActivity activity, Context context) {
    this.employeeID = employeeID;
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    GetEmployeeTask getEmployeeTask = new GetEmployeeTask(context, true, activity);
    // The int ID is concatenated onto an empty string so that it is passed to execute as a String.
    getEmployeeTask.execute("" + employeeID);
    System.out.println("BRENDA: Onclick for emp " + employeeID);
  }
}
