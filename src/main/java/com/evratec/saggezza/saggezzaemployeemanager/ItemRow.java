/*
 * Holds one row for a list, in the shape of whichever constructor built it: about entries, named
 * rows, employees with a picture, teams or offices. Each constructor that fills fields also builds
 * strRep, the space-joined text returned by toString. Fields belonging to other shapes stay null.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ItemRow {
    private int id;
    private String title, description, name, empID;
    private String strRep;

    private String teamId, teamOfficeId, teamLeader;
    private Bitmap profilePicture;

    private String officeName, officeTime, managerId, officeId;

    public ItemRow(int id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
        strRep = id + " " + title + " " + description;
    }

    public ItemRow(int id) {

    }

    public ItemRow(int id, ArrayList<String> skills) {

    }

    public ItemRow(int id, String name) {
        this.id = id;
        this.name = name;
        strRep = id + " " + name;
    }

    /**
     * Told apart from the team constructor only by the Bitmap last argument; strRep leaves the
     * picture out.
     */
    public ItemRow(int id, String empID, String name, Bitmap profilePicture) {
        this.id = id;
        this.empID = empID;
        this.name = name;
        this.profilePicture = profilePicture;
        strRep = id + " " + empID + " " + name;
    }

    public ItemRow(int id, String teamId, String teamOfficeId, String teamLeader) {  //Team Details for List

        this.id = id;
        this.teamId = teamId;
        this.teamOfficeId = teamOfficeId;
        this.teamLeader = teamLeader;
        strRep = id + " " + teamId + " " + teamOfficeId + " " + teamLeader;
    }

    /**
     * strRep joins ID, name, time and office ID but not the manager ID, so (3, "North", "9-5",
     * "7", "12") gives "3 North 9-5 12".
     */
    public ItemRow(int id, String officeName, String officeTime, String managerId, String officeId) {  //Office Details for List

        this.id = id;
        this.officeName = officeName;
        this.officeTime = officeTime;
        this.managerId = managerId;
        this.officeId = officeId;
        strRep = id + " " + officeName + " " + officeTime + " " + officeId;
    }

    /**
     * Returns null for rows from the ItemRow(int) and ItemRow(int, ArrayList) constructors, which
     * set no fields.
     */
    @Override
    public String toString() {
        return strRep;
    }


    public String getName() {
        return name;
    }

    public Bitmap getProfilePicture() {
        return profilePicture;
    }

    public int getId() {
        return id;
    }

    public void setId(int newId) {
        id = newId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamOfficeId() {
        return teamOfficeId;
    }

    public String getTeamLeader() {
        return teamLeader;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getOfficeTime() {
        return officeTime;
    }

    public String getOfficeId() {
        return officeId;
    }

    public String getManagerId() {
        return managerId;
    }
}
