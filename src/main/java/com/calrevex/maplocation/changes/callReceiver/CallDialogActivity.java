/*
 * Builds its whole content in code as one TextView holding the "num" extra, read once in onCreate.
 * A missing extra leaves the view showing nothing.
 */
package com.calrevex.maplocation.changes.callReceiver;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The after-call popup that CallingReceiver opens: shows the number it was given as extra "num".
 */
public class CallDialogActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView numberText = new TextView(this);
        numberText.setText(getIntent().getStringExtra("num"));
        setContentView(numberText);
    }
}
