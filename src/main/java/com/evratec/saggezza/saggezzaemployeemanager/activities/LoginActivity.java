package com.evratec.saggezza.saggezzaemployeemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evratec.saggezza.saggezzaemployeemanager.R;
import com.evratec.saggezza.saggezzaemployeemanager.Session;
import com.evratec.saggezza.saggezzaemployeemanager.asynctasks.LoginTask;

/**
 * Launcher screen. The email and password go into Session, and LoginTask signs in with them and
 * then calls login().
 */
public class LoginActivity extends AppCompatActivity {

    private EditText email;
    private EditText password;
    private Button signInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        signInButton = findViewById(R.id.signInButton);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.setUserEmail(email.getText().toString());
                Session.setUserPassword(password.getText().toString());
                LoginTask loginTask = new LoginTask(LoginActivity.this, LoginActivity.this);
                loginTask.execute();
            }
        });
    }

    /**
     * Called by LoginTask when it has finished. A bad pair leaves the user here; LoginTask has
     * already shown why.
     */
    public void login() {
        if (Session.isEstablished()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
