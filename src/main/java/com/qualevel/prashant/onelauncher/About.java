/*
 * Shows the about screen: when created, the activity only inflates the activity_about layout.
 */
package com.qualevel.prashant.onelauncher;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
