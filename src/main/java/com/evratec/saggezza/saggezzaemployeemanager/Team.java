/*
 * Holds a team's ID, leader ID and office ID, all fixed at construction. Both constructors start
 * projects as a new empty list; the String passed to the first one is never read. getProjects
 * returns that same mutable list, so changes made through it show up on the team.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import java.util.ArrayList;
import java.util.List;

public class Team {
    private int teamID, teamLeaderID, officeID;
    private List<Project> projects;

    public Team(int teamID, int teamLeaderID, int officeID, String projects){
        this.teamID = teamID;
        this.teamLeaderID = teamLeaderID;
        this.officeID = officeID;
        this.projects = new ArrayList<Project>();
    }

    public Team(int teamID, int teamLeaderID, int officeID){
        this.teamID = teamID;
        this.teamLeaderID = teamLeaderID;
        this.officeID = officeID;
        this.projects = new ArrayList<Project>();
    }

    public int getTeamID(){return teamID;};

    public int getTeamLeaderID(){return teamLeaderID;};

    public int getOfficeID(){return officeID;};

    public List<Project> getProjects(){return projects;};

    private void loadProjects() {
    }
}
