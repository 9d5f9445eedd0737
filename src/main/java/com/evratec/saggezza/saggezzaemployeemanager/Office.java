package com.evratec.saggezza.saggezzaemployeemanager;

import java.util.Date;

/**
 * One office as the API sends it. Office IDs run from 1 in list order, which the screens rely on
 * when they read Session.getOffices().get(officeID - 1).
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
