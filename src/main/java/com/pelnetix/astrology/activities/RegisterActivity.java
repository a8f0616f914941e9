/*
 * Shows the registration layout only, and no fields, buttons or navigation are wired up in this
 * screen.
 */
package com.pelnetix.astrology.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelnetix.astrology.R;

public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

}
