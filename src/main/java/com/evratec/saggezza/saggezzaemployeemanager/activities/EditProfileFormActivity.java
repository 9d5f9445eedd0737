/*
 * Creates or edits an employee profile through a form backed by the employee held in Session.
 * onCreate uses Session's new-item flag to choose between two setups. In the new case it puts a
 * blank employee in Session; otherwise it fills the views from the stored employee and locks some
 * fields. On submit, the form is copied into that stored employee. The same flag then picks
 * NewProfileTask or UpdateProfileTask, which run with the current user's employee ID, and the
 * activity finishes.
 */
package com.evratec.saggezza.saggezzaemployeemanager.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.evratec.saggezza.saggezzaemployeemanager.Employee;
import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.NewProfileTask;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.UpdateProfileTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditProfileFormActivity extends AppCompatActivity {

    private EditText empForename;
    private EditText empSurname;
    private EditText empTitle;
    private EditText empPermission;
    private EditText empJobTitle;
    private EditText empLanguages;
    private EditText empSalary;
    private EditText empAddress;
    private EditText empPhone;
    private EditText empBio;
    private EditText empVisa;
    private EditText empMarital;
    private EditText empNationality;
    /**
     * Its month index runs from 0, like Calendar.MONTH.
     */
    private DatePicker empDOB;
    private EditText empSex;
    private EditText empEmail;
    private EditText empMedical;
    private EditText empKin1;
    private EditText empKin2;
    /**
     * Set from the record only when editing; for a new employee it keeps whatever state the layout
     * gives it.
     */
    private CheckBox empArchive;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_form);

        empBio = findViewById(R.id.empBio);
        empForename = findViewById(R.id.empForename);
        empSurname = findViewById(R.id.empSurname);
        empJobTitle = findViewById(R.id.empJobTitle);
        empSalary = findViewById(R.id.empSalary);
        empLanguages = findViewById(R.id.empLanguages);
        empPhone = findViewById(R.id.empPhone);
        empAddress = findViewById(R.id.empAddress);
        empMedical = findViewById(R.id.empMedical);
        empKin1 = findViewById(R.id.empKin1);
        empKin2 = findViewById(R.id.empKin2);
        empTitle = findViewById(R.id.empTitle);
        empNationality = findViewById(R.id.empNationality);
        empMarital = findViewById(R.id.empMarital);
        empVisa = findViewById(R.id.empVisa);
        empDOB = findViewById(R.id.empDOB);
        empArchive = findViewById(R.id.empArchive);
        empSex = findViewById(R.id.empSex);
        empEmail = findViewById(R.id.empEmail);
        empPermission = findViewById(R.id.empPermission);

        // The submit handler reads this same flag again to choose between creating and updating.
        if (Session.isNewItem()) {
            // The form is written into a new, empty record, not into whoever was viewed last. It
            // has no office field, so the new employee starts in the office of the user adding them.
            Session.setOtherPrivate(Employee.newPrivateEmployee(0, 0, Session.getUserDetails().getOfficeID(),
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, "", ' ', 'N', new Date(), null));
            // Email can be typed only for a new employee; when editing it is shown but disabled
            // below.
            empEmail.setEnabled(true);
        } else {
            Employee employee = Session.getOtherPrivate();
            empForename.setText(employee.getForename());
            empSurname.setText(employee.getSurname());
            empJobTitle.setText(employee.getjobTitle());
            // Salary is an int, so concatenation with an empty string turns it into text.
            empSalary.setText("" + employee.getSalary());
            empLanguages.setText(employee.getLanguagesSpoken());
            empPhone.setText(employee.getPhoneNum());
            empAddress.setText(employee.getAddress());
            empMedical.setText(employee.getMedicalConditions());
            empKin1.setText(employee.getNextOfKin1());
            empKin2.setText(employee.getNextOfKin2());
            empBio.setText(employee.getPersonalBio());
            empTitle.setText(employee.getTitle());
            empNationality.setText(employee.getNationality());
            empMarital.setText(employee.getMaritalStatus());
            empVisa.setText(employee.getVisaStatus());
            empEmail.setText(employee.getEmail());
            // A space is appended after the sex character; on submit only the first character is
            // kept, so the space never reaches the record.
            empSex.setText(employee.getSex() + " ");
            empPermission.setText(employee.getPermission());

            // Only a user whose permission is exactly admin (case-sensitive) may change an
            // existing employee's permission. The new-employee branch never touches this field, so
            // it keeps its layout state there.
            if(Session.getUserDetails().getPermission().equals("admin")) {
                empPermission.setEnabled(true);
            } else {
                empPermission.setEnabled(false);
            }

            // The date of birth is split into fields in the device's default zone, the zone that
            // the submit handler parses it back in.
            Calendar cal = Calendar.getInstance();
            cal.setTime(employee.getDateOfBirth());
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // updateDate takes the same 0-based month that Calendar.MONTH returns, so no
            // adjustment is needed here, unlike the +1 in the submit handler.
            empDOB.updateDate(year, month, day);
            empArchive.setChecked(employee.isArchived());
            empEmail.setEnabled(false);
        }

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Defaults to the current moment. A failed parse shows a toast, but the submit
                // carries on with this date as the date of birth.
                Date dob = new Date();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    // getMonth is 0-based, so one is added to match MM: month index 0 becomes 1.
                    String dateInText = empDOB.getDayOfMonth() + "/" + (empDOB.getMonth()+1) + "/" + empDOB.getYear();
                    dob = sdf.parse(dateInText);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error Parsing Date", Toast.LENGTH_LONG).show();
                }
                // An empty or non-numeric salary is reported before anything is written, and the
                // form stays open.
                int salary;
                try {
                    salary = Integer.parseInt(empSalary.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Error Parsing Salary", Toast.LENGTH_LONG).show();
                    return;
                }
                // copy the form into the employee details
                Employee newDetails = Session.getOtherPrivate();
                newDetails.setTitle(empTitle.getText().toString());
                newDetails.setForename(empForename.getText().toString());
                newDetails.setSurname(empSurname.getText().toString());
                // An empty sex field gives ' ', as a new employee starts with.
                newDetails.setSex((empSex.getText().toString().toUpperCase() + " ").charAt(0));
                newDetails.setDateOfBirth(dob);
                newDetails.setJobTitle(empJobTitle.getText().toString());
                newDetails.setPermission(empPermission.getText().toString());
                newDetails.setSalary(salary);
                newDetails.setNationality(empNationality.getText().toString());
                newDetails.setLanguagesSpoken(empLanguages.getText().toString());
                newDetails.setAddress(empAddress.getText().toString());
                newDetails.setPhoneNum(empPhone.getText().toString());
                newDetails.setMedicalConditions(empMedical.getText().toString());
                newDetails.setPersonalBio(empBio.getText().toString());
                newDetails.setNextOfKin1(empKin1.getText().toString());
                newDetails.setNextOfKin2(empKin2.getText().toString());
                newDetails.setMaritalStatus(empMarital.getText().toString());
                newDetails.setVisaStatus(empVisa.getText().toString());
                // Archived is taken from the checkbox in both cases, so a new employee is created
                // archived if the box was ticked.
                newDetails.setArchived(empArchive.isChecked());
                newDetails.setEmail(empEmail.getText().toString());
                if(Session.isNewItem()) {
                    newProfile();
                } else {
                    updateProfile();
                }

                // The activity finishes as soon as a task is started; the task's result is not
                // awaited here.
                closeActivity();
            }
        });
    }

    /**
     * Sends the employee read back from Session, into which the submit handler has just copied the
     * form. The current user's employee ID is passed as a string.
     */
    private void updateProfile() {
        // update the existing employee
        UpdateProfileTask updateProfileTask = new UpdateProfileTask(this, Session.getOtherPrivate());
        updateProfileTask.execute("" + Session.getUserDetails().getEmpID());
    }

    /**
     * Works like updateProfile but runs NewProfileTask, for the record that started as the blank
     * employee set in onCreate.
     */
    private void newProfile() {
        // make the new employee
        NewProfileTask newProfileTask = new NewProfileTask(this, Session.getOtherPrivate());
        newProfileTask.execute("" + Session.getUserDetails().getEmpID());
    }

    private void closeActivity() {
        finish();
    }

}
