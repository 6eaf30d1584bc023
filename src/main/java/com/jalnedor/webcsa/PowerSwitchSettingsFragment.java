/*
 * Hosts the four power switch pages in a ViewPager backed by the child fragment manager.
 * updateConfig forwards a refresh to each switch page that already exists.
 */
package com.jalnedor.webcsa;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The power switch page: one PowerSwitchConfigurationFragment a switch, PS1 to PS4, in a pager.
 */
public class PowerSwitchSettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_powerswitch_settings, container, false);
        ((ViewPager) view.findViewById(R.id.pager)).setAdapter(new PowerSwitchSettingsPagerAdapter(getChildFragmentManager()));
        return view;
    }

    /** Each switch page refreshes itself from FilterControl.Config. */
    public void updateConfig() {
        // getChildFragmentManager throws when the fragment is not attached, so refreshes before
        // attach are dropped.
        if (!isAdded()) return;
        // Only pages the pager has already created are listed here; pages created later are not
        // reached by this refresh.
        for (Fragment page : getChildFragmentManager().getFragments())
            if (page instanceof PowerSwitchConfigurationFragment)
                ((PowerSwitchConfigurationFragment) page).updateConfig();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
