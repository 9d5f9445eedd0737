/*
 * Holds one office's details as values that the full constructor sets once and that the getters
 * read back, with no setters to change them afterwards. NewOfficeTask reads the name, address,
 * time zone, manager id and manager start date from it to build its request.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import java.util.Date;

/**
 * One office as the API sends it. The screens find an office's name by its ID, with
 * Session.getOfficeName(officeID).
 */
public class Office {
    private int officeID, managerID;
    private String officeName, address, timeZone;
    private Date managerStartDate;

    public Office(int officeID, int managerID, String officeName, String address, String timeZone, Date managerStartDate){
        this.officeID = officeID;
        this.managerID = managerID;
        this.officeName = officeName;
        this.address = address;
        this.timeZone = timeZone;
        this.managerStartDate = managerStartDate;
    }

    /**
     * Leaves every field at its Java default: both ids are 0 and the name, address, time zone and
     * start date are null.
     */
    public Office(){
    }

    public int getOfficeID() {
        return officeID;
    }

    public int getManagerID() {
        return managerID;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getAddress() {
        return address;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public Date getManagerStartDate() {
        return managerStartDate;
    }
}
