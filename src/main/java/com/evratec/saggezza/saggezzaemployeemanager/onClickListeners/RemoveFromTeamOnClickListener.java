/*
 * Asks the user to confirm before removing one employee from a team. onClick shows a Yes/No
 * AlertDialog whose two buttons share one listener. Only Yes starts RemoveFromTeamTask, using the
 * employee, team, team leader and office name captured at construction; No just closes the dialog.
 */
package com.evratec.saggezza.saggezzaemployeemanager.onClickListeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.RemoveFromTeamTask;

public class RemoveFromTeamOnClickListener implements View.OnClickListener{
  private int employeeID;
  private int teamID;
  private int teamLeaderID;
  private String officeName;
  private AppCompatActivity activity;

  public RemoveFromTeamOnClickListener(int employeeID, int teamID, int teamLeaderID, String officeName, AppCompatActivity activity) {
    this.employeeID = employeeID;
    this.teamID = teamID;
    this.teamLeaderID = teamLeaderID;
    this.officeName = officeName;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The which argument tells the shared listener which of the two buttons was pressed.
        switch (which){
          case DialogInterface.BUTTON_POSITIVE:
            //Yes button clicked
            RemoveFromTeamTask removeFromTeamTask = new RemoveFromTeamTask(activity, activity);
            // The three int IDs are turned into Strings so that all four values go to execute as
            // Strings, in the order employee, team, team leader, office name.
            removeFromTeamTask.execute(employeeID + "", teamID + "", teamLeaderID + "", officeName);

            break;



          case DialogInterface.BUTTON_NEGATIVE:
            //No button clicked
            break;
        }
      }
    };

    // The dialog is built on the stored activity rather than on the clicked view.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener).show();


  }
}
