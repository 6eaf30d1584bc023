/*
 * Start screen that first loads the locally saved settings, then connects to a controller. The
 * typed address is stored as connect_ip, a fresh FilterControl that logs in replaces the shared
 * one, and a ConfigUpdateTask with an empty command fetches the status. The answer returns through
 * the three IConfigUpdateUICall methods, which re-enable the button and then either open
 * MainActivity or mark the address field with an error.
 */
package com.jalnedor.webcsa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;

/**
 * Start screen: connects to the controller whose address is typed in, or at once to the stored one
 * when auto_connect is set, and leads to the setup wizard and the update screen.
 */
public class LoginActivity extends AppCompatActivity implements ConfigUpdateTask.IConfigUpdateUICall {

    private EditText txtIP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings saved by the dashboard; newer values from the controller win later on.
        FilterControl.Config.loadFromJson(new JsonReader(new StringReader(S.Pref.getString("DAO", ""))));
        setContentView(R.layout.activity_login);

        txtIP = findViewById(R.id.txtLoginIP);
        txtIP.setText(S.Pref.getString("connect_ip", ""));
        findViewById(R.id.btnLoginConnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
        findViewById(R.id.btnLoginSetup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), SetupActivity.class));
            }
        });
        findViewById(R.id.btnLoginUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), UpdateActivity.class));
            }
        });
        // Auto connect runs only after the views are wired, because connect reads txtIP and
        // disables the button.
        if (S.Pref.getBoolean("auto_connect", false)) connect();
    }

    private void connect() {
        String ip = txtIP.getText().toString().trim();
        S.Pref.edit().putString("connect_ip", ip).apply();
        // A new instance starts with loggedIn false, so each connect logs in again, even to the
        // same address.
        FilterControl.FilterControl = new FilterControl(true, ip, "admin", "admin");
        // Disabled so that no second task starts while one runs; both the success and failure
        // callbacks enable it again.
        findViewById(R.id.btnLoginConnect).setEnabled(false);
        new ConfigUpdateTask(this, "").execute();
    }

    @Override
    public void updateConfig() {
    }

    @Override
    public void successConnect() {
        findViewById(R.id.btnLoginConnect).setEnabled(true);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    public void failedConnect() {
        findViewById(R.id.btnLoginConnect).setEnabled(true);
        txtIP.setError(getString(R.string.toast_notfound_csa));
    }
}
