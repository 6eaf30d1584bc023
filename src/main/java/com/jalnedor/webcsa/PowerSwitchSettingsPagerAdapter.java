/*
 * Supplies the four power-switch settings pages to a pager, mapping positions 0 to 3 onto PS1 to
 * PS4. FragmentStatePagerAdapter creates each fragment on demand and may destroy off-screen pages,
 * keeping their saved state.
 */
package com.jalnedor.webcsa;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalnedor.csa.Resources.Obj.PowerSwitchEnum;

class PowerSwitchSettingsPagerAdapter extends FragmentStatePagerAdapter {
    public PowerSwitchSettingsPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 3 throws. getCount returning 4 keeps the pager within that
        // range.
        switch (position){
            case 0: return PowerSwitchConfigurationFragment.newInstance(PowerSwitchEnum.PS1);
            case 1: return PowerSwitchConfigurationFragment.newInstance(PowerSwitchEnum.PS2);
            case 2: return PowerSwitchConfigurationFragment.newInstance(PowerSwitchEnum.PS3);
            case 3: return PowerSwitchConfigurationFragment.newInstance(PowerSwitchEnum.PS4);
            default: throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
