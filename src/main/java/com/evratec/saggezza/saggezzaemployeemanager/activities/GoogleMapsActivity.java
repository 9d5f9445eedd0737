package com.evratec.saggezza.saggezzaemployeemanager.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evratec.saggezza.saggezzaemployeemanager.R;

/**
 * Stand-in for the map screen: Google's map and its service are not available here, so the
 * layout shows a plain placeholder where the map goes.
 */
public class GoogleMapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_maps);
    }
}
