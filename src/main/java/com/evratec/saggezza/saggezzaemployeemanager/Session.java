package com.evratec.saggezza.saggezzaemployeemanager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to hold the login credentials of the current user,
 * the username and password, as well as any other data loaded from the
 * server (eg. the teams, and the employees for all Fragments)
 * */
public class Session {

    /**
     * All state is static, so one copy is shared by the whole app until resetSession clears it.
     */
    private static boolean established;
    private static boolean newItem;
    private static String userEmail, userPassword;
    private static Employee userDetails, publicEmployee, otherPrivate;
    private static List<Team> teams;
    private static List<Employee> employees;
    private static List<Office> offices, searchOffices;
    private static List<Project> projects;
    private static List<Skill> skills;
    private static String sessionCookie;
    private static boolean publicEmployeeView;

    /**
     * Checks whether the current session has been established,
     * which is the case while the user's details are loaded.
     * */
    public static boolean isEstablished(){
        // Recomputed on every call from userDetails. Setting a non-null Employee marks the session
        // as established, and setting null ends it.
        if(userDetails != null){
            established = true;
        } else{
            established = false;
        }
        return established;
    }

    public static boolean isNewItem() {
        return newItem;
    }

    public static void setNewItem(boolean newItem) {
        Session.newItem = newItem;
    }

    public static String getUserEmail() {
        return userEmail;
    }

    public static void setUserEmail(String userEmail) {
        Session.userEmail = userEmail;
    }

    public static String getUserPassword() {
        return userPassword;
    }

    public static void setUserPassword(String userPassword) {
        Session.userPassword = userPassword;
    }

    public static Employee getUserDetails() {
        return userDetails;
    }

    public static void setUserDetails(Employee userDetails) {
        Session.userDetails = userDetails;
    }

    public static List<Team> getTeams() {
        return teams;
    }

    public static void setTeams(List<Team> teams) {
        Session.teams = teams;
    }

    public static List<Employee> getEmployees() {
        return employees;
    }

    public static void setEmployees(List<Employee> employees) {
        Session.employees = employees;
    }

    public static List<Office> getOffices() {
        return offices;
    }

    public static void setOffices(List<Office> offices) {
        Session.offices = offices;
    }

    /**
     * The name of the office with this ID. IDs need not follow the list order, and an office made
     * since sign-in is not in the list.
     */
    public static String getOfficeName(int officeID) {
        for (Office o : offices) {
            if (o.getOfficeID() == officeID) {
                return o.getOfficeName();
            }
        }
        return "office name not found";
    }

    public static List<Office> getSearchOffices() {
        return searchOffices;
    }

    public static void setSearchOffices(List<Office> searchOffices) {
        Session.searchOffices = searchOffices;
    }

    public static List<Project> getProjects() {
        return projects;
    }

    public static void setProjects(List<Project> projects) {
        Session.projects = projects;
    }

    public static Employee getPublicEmployee() {
        return publicEmployee;
    }

    public static void setPublicEmployee(Employee publicEmployee) {
        Session.publicEmployee = publicEmployee;
    }

    public static boolean isPublicEmployeeView() {
        return publicEmployeeView;
    }

    public static void setPublicEmployeeView(boolean publicEmployeeView) {
        Session.publicEmployeeView = publicEmployeeView;
    }

    public static String getSessionCookie() {
        return sessionCookie;
    }

    /**
     * Stores the cookie as given; resetSession sets it back to null.
     */
    public static void setSessionCookie(String theCookie) {
        sessionCookie = theCookie;
    }

    /**
     * Clears the login details and the loaded data. newItem, publicEmployeeView, skills and
     * otherPrivate are not touched and keep their values.
     */
    public static void resetSession() {
        established = false;
        userEmail = null;
        userPassword = null;
        userDetails = null;
        publicEmployee = null;
        teams = null;
        employees = null;
        offices = null;
        searchOffices = null;
        projects = null;
        sessionCookie = null;

        // Projects are kept as an empty list rather than null
        setProjects(new ArrayList<Project>());
    }

    public static List<Skill> getSkills() {
        return skills;
    }

    public static void setSkills(List<Skill> skills) {
        Session.skills = skills;
    }

    public static Employee getOtherPrivate() {
        return otherPrivate;
    }

    public static void setOtherPrivate(Employee otherPrivate) {
        Session.otherPrivate = otherPrivate;
    }
}
