package com.jalnedor.webcsa;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wireless name and password, online mode and auto update. The save button sends the wireless
 * settings to the controller, unless the host activity sets a listener of its own.
 */
public class NetworkSettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_network_settings, container, false);
        view.findViewById(R.id.btn_settings_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = ((TextView) view.findViewById(R.id.txtWirelessSSID)).getText().toString();
                String password = ((TextView) view.findViewById(R.id.txtWirelessPWD)).getText().toString();
                new ConfigUpdateTask(null, "saveWireless/" + ssid + "/" + password).execute();
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
