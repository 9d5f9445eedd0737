/*
 * Holds one employee record in two shapes. newPrivateEmployee fills every field through the full
 * constructor. newPublicEmployee fills only ID, office, names, phone, bio, picture string, birth
 * date and permission through the short constructor, leaving the rest null or zero. Both
 * constructors decode the Base64 picture string into a Bitmap once, at construction, and
 * isPrivateEmp tells the two shapes apart. The archived boolean and the archiveFlag char match
 * each other only through the full constructor and setArchived; all other members are plain get
 * and set on fields.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.Date;
import java.util.List;

public class Employee {
    /**
     * True only for objects built by the full constructor; no setter changes it afterwards.
     */
    private boolean privateEmp;
    private int empID, salary, officeID;
    /**
     * archiveFlag holds 'Y' for archived and 'N' otherwise when written by setArchived; the short
     * constructor leaves it as the char zero.
     */
    private char sex, archiveFlag;
    private String title, forename, surname, nationality, languagesSpoken, address,
            phoneNum, medicalConditions, personalBio, nextOfKin1, nextOfKin2, maritalStatus,
            visaStatus, documents, profilePictureString, email, permission,jobTitle;
    private Date dateOfBirth;
    private boolean archived;
    /**
     * Decoded from profilePictureString at construction; null when decoding threw or the bytes
     * were not an image.
     */
    private Bitmap profilePicture;
    /**
     * Neither constructor fills this, so it stays null until setSkills is called.
     */
    private List<String> skills;


    /**
     * Private so that callers go through newPrivateEmployee, which passes its arguments straight
     * through in the same order.
     */
    private Employee(int empID, int salary, int officeID, String title, String forename, String surname,String jobTitle, String permission,
                    String nationality, String languagesSpoken, String address, String phoneNum,
                    String medicalConditions, String personalBio, String nextOfKin1, String nextOfKin2,
                    String maritalStatus, String visaStatus, String documents, String profilePictureString,
                    char sex, char archiveFlag, Date dateOfBirth, String email){
        this.empID = empID;
        this.salary = salary;
        this.officeID = officeID;
        this.title = title;
        this.forename = forename;
        this.surname = surname;
        this.jobTitle = jobTitle;

        this.permission = permission;
        this.nationality = nationality;
        this.languagesSpoken = languagesSpoken;
        this.address = address;
        this.phoneNum = phoneNum;
        this.medicalConditions = medicalConditions;
        this.personalBio = personalBio;
        this.nextOfKin1 = nextOfKin1;
        this.nextOfKin2 = nextOfKin2;
        this.maritalStatus = maritalStatus;
        this.visaStatus = visaStatus;
        this.documents = documents;
        this.profilePictureString = profilePictureString;
        this.sex = sex;
        this.archiveFlag = archiveFlag;
        this.dateOfBirth = dateOfBirth;
        this.email = email;

        // Android's Base64 and BitmapFactory do the decoding. Any exception, such as one from
        // malformed Base64, is caught and only printed, leaving profilePicture null. BitmapFactory
        // also returns null without throwing when the bytes are not an image, so callers of
        // getProfilePicture must allow for null.
        try {
            byte[] decodedString = Base64.decode(profilePictureString, Base64.DEFAULT);
            profilePicture = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            System.out.println("Error getting profile picture");
        }

        // Only an upper-case 'Y' marks the record archived; 'y', 'N' or any other char gives
        // false.
        if (archiveFlag == 'Y'){
            archived = true;
        } else {
            archived = false;
        }
        privateEmp = true;
    }

    /**
     * Fields outside this parameter list keep Java defaults: salary 0, jobTitle, email and the
     * other strings null, sex and archiveFlag the char zero, and archived false.
     */
    private Employee(int empID, int officeID, String title, String forename, String surname,
                     String phoneNum, String personalBio, String profilePictureString, Date dateOfBirth, String permission){
        this.empID = empID;
        this.officeID = officeID;
        this.title = title;
        this.forename = forename;
        this.surname = surname;
        this.phoneNum = phoneNum;
        this.personalBio = personalBio;
        this.profilePictureString = profilePictureString;
        this.dateOfBirth = dateOfBirth;
        this.permission = permission;


        // Same decoding as the full constructor; on failure profilePicture stays null.
        try {
            byte[] decodedString = Base64.decode(profilePictureString, Base64.DEFAULT);
            profilePicture = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            System.out.println("Error getting profile picture");
        }

        privateEmp = false;
    }

    /**
     * Builds the full record with privateEmp true; the profilePicture parameter here is the Base64
     * string, which the constructor decodes into the Bitmap field.
     */
    public static Employee newPrivateEmployee(int empID, int salary, int officeID, String title, String forename, String surname,String jobTitle,
                                              String permission, String nationality,
                                              String languagesSpoken, String address, String phoneNum,
                                              String medicalConditions, String personalBio, String nextOfKin1,
                                              String nextOfKin2, String maritalStatus, String visaStatus,
                                              String documents, String profilePicture, char sex,
                                              char archiveFlag, Date dateOfBirth, String email){
        return new Employee(empID, salary, officeID, title, forename, surname, jobTitle, permission, nationality,
                languagesSpoken, address, phoneNum, medicalConditions, personalBio,
                nextOfKin1, nextOfKin2, maritalStatus, visaStatus, documents, profilePicture, sex,
                archiveFlag, dateOfBirth, email);
    }

    /**
     * Builds the reduced record with privateEmp false; getters for fields outside this parameter
     * list return null or zero.
     */
    public static Employee newPublicEmployee(int empID, int officeID, String title, String forename, String surname,
                                             String phoneNum, String personalBio, String profilePictureString, Date dateOfBirth, String permission){
        return new Employee(empID, officeID, title, forename, surname, phoneNum, personalBio,
                profilePictureString, dateOfBirth, permission);
    }


    public int getEmpID() {
        return empID;
    }

    public void setEmpID(int empID) {
        this.empID = empID;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public int getOfficeID() {
        return officeID;
    }

    public void setOfficeID(int officeID) {
        this.officeID = officeID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForename() {
        return forename;
    }

    public void setForename(String forename) {
        this.forename = forename;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Joins the two names with one space, so forename "Ana" and surname "Lee" give "Ana Lee"; a
     * null part is written as the text "null".
     */
    public String getFullname() {
        return getForename()+" "+getSurname();
    }

    /**
     * Null for records built by newPublicEmployee unless setJobTitle is called.
     */
    public String getjobTitle() {
        return jobTitle;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getLanguagesSpoken() {
        return languagesSpoken;
    }

    public void setLanguagesSpoken(String languagesSpoken) {
        this.languagesSpoken = languagesSpoken;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getMedicalConditions() {
        return medicalConditions;
    }

    public void setMedicalConditions(String medicalConditions) {
        this.medicalConditions = medicalConditions;
    }

    public String getPersonalBio() {
        return personalBio;
    }

    public void setPersonalBio(String personalBio) {
        this.personalBio = personalBio;
    }

    public String getNextOfKin1() {
        return nextOfKin1;
    }

    public void setNextOfKin1(String nextOfKin1) {
        this.nextOfKin1 = nextOfKin1;
    }

    public String getNextOfKin2() {
        return nextOfKin2;
    }

    public void setNextOfKin2(String nextOfKin2) {
        this.nextOfKin2 = nextOfKin2;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getVisaStatus() {
        return visaStatus;
    }

    public void setVisaStatus(String visaStatus) {
        this.visaStatus = visaStatus;
    }

    public String getDocuments() {
        return documents;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }

    public String getProfilePictureString() {
        return profilePictureString;
    }

    /**
     * Replaces only the string; the Bitmap returned by getProfilePicture is not decoded again, so
     * set both to keep them in step.
     */
    public void setProfilePictureString(String profilePictureString) {
        this.profilePictureString = profilePictureString;
    }

    public char getSex() {
        return sex;
    }

    public void setSex(char sex) {
        this.sex = sex;
    }

    public char getArchiveFlag() {
        return archiveFlag;
    }

    /**
     * Changes only the char; isArchived keeps returning the value set by the constructor or by the
     * last setArchived call.
     */
    public void setArchiveFlag(char archiveFlag) {
        this.archiveFlag = archiveFlag;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Bitmap getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(Bitmap profilePicture) {
        this.profilePicture = profilePicture;
    }

    public boolean isArchived() {
        return archived;
    }

    /**
     * Keeps both forms in step: true writes 'Y' and false writes 'N' to archiveFlag.
     */
    public void setArchived(boolean archived) {
        this.archived = archived;
        if(archived){
            archiveFlag = 'Y';
        }else{
            archiveFlag = 'N';
        }

    }

    public void setJobTitle(String jobTitle){
        this.jobTitle=jobTitle;
    }

    public void setSkills(List<String> skills){this.skills=skills;}
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Fixed at construction: true from newPrivateEmployee, false from newPublicEmployee.
     */
    public boolean isPrivateEmp() {
        return privateEmp;
    }
}
