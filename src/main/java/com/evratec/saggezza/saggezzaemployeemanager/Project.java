package com.evratec.saggezza.saggezzaemployeemanager;

/**
 * A project with its id, name and description, as the search and team screens list it.
 */
public class Project {
    private int projectID;
    private String projectName, projectDesc;

    public Project(int projectID, String projectName, String projectDesc){
        this.projectID = projectID;
        this.projectName = projectName;
        this.projectDesc = projectDesc;
    }

    public String getProjectName() {
        return projectName;
    }
}
