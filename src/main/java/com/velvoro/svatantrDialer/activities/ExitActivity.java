package com.velvoro.svatantrDialer.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.svatantrDialer.R;

/**
 * The screen after logout.
 */
public class ExitActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
    }
}
