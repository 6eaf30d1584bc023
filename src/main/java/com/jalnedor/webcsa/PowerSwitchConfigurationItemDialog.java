/*
 * Lets the user edit one PowerSwitchSettingsItem: the time, the weekday flags and the on/off
 * state. onCreate copies the item's values into the widgets and then registers this dialog as
 * their listener, so each later widget change is written straight into the item object. Save hands
 * the item to the host activity only if at least one weekday is checked. Delete hands it over
 * unconditionally. Both then dismiss. Changes already written into the item stay in that object
 * even if the dialog is closed another way.
 */
package com.jalnedor.webcsa;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.jalnedor.csa.Resources.Obj.PowerSwitchSettingsItem;

public class PowerSwitchConfigurationItemDialog extends Dialog implements View.OnClickListener, TimePicker.OnTimeChangedListener, CompoundButton.OnCheckedChangeListener {
    private final PowerSwitchSettingsItem item;
    private final PowerSwitchConfigurationFragment fragment;
    private final IUpdatePowerSwitchConfiguration callback;
    /**
     * The activity must implement IUpdatePowerSwitchConfiguration, or the cast throws
     * ClassCastException. The fragment is passed back on save or delete so the host knows which
     * switch the item belongs to.
     */
    PowerSwitchConfigurationItemDialog(Activity context,PowerSwitchConfigurationFragment _fragment, PowerSwitchSettingsItem _item) {
        super(context);
        callback = (IUpdatePowerSwitchConfiguration)context;
        item = _item;
        fragment=_fragment;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView; the dialog is shown without a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_powerswitchconfigurationitem);

        findViewById(R.id.dlg_psci_save).setOnClickListener(this);
        findViewById(R.id.dlg_psci_delete).setOnClickListener(this);

        TimePicker timePicker = findViewById(R.id.dlg_psci_timepicker);
        timePicker.setIs24HourView(true);
        // Values are loaded before the listener is set, so loading does not feed back into the
        // item. The same order is used for every checkbox and the toggle.
        timePicker.setCurrentHour(item.Hours);
        timePicker.setCurrentMinute(item.Minutes);
        timePicker.setOnTimeChangedListener(this);

        CheckBox cb = findViewById(R.id.dlg_psci_monday);
        cb.setChecked(item.Monday);cb.setOnCheckedChangeListener(this);
        cb = findViewById(R.id.dlg_psci_tuesday);
        cb.setChecked(item.Tuesday);cb.setOnCheckedChangeListener(this);
        cb = findViewById(R.id.dlg_psci_wednesday);
        cb.setChecked(item.Wednesday);cb.setOnCheckedChangeListener(this);
        cb = findViewById(R.id.dlg_psci_thursday);
        cb.setChecked(item.Thursday);cb.setOnCheckedChangeListener(this);
        cb = findViewById(R.id.dlg_psci_friday);
        cb.setChecked(item.Friday);cb.setOnCheckedChangeListener(this);
        cb = findViewById(R.id.dlg_psci_saturday);
        cb.setChecked(item.Saturday);cb.setOnCheckedChangeListener(this);
        cb = findViewById(R.id.dlg_psci_sunday);
        cb.setChecked(item.Sunday);cb.setOnCheckedChangeListener(this);
        ToggleButton tb = findViewById(R.id.dlg_psci_state);
        tb.setChecked(item.State);tb.setOnCheckedChangeListener(this);

    }

    // mindestens 1 Wochentag muss ausgewählt sein
    private boolean isOneWeekdayChecked(){
        // Reads the widgets rather than the item, which the listeners keep in step with each
        // other.
        CheckBox cb1 = findViewById(R.id.dlg_psci_monday);
        CheckBox cb2 = findViewById(R.id.dlg_psci_tuesday);
        CheckBox cb3 = findViewById(R.id.dlg_psci_wednesday);
        CheckBox cb4 = findViewById(R.id.dlg_psci_thursday);
        CheckBox cb5 = findViewById(R.id.dlg_psci_friday);
        CheckBox cb6 = findViewById(R.id.dlg_psci_saturday);
        CheckBox cb7 = findViewById(R.id.dlg_psci_sunday);
        return (cb1.isChecked()||cb2.isChecked()||cb3.isChecked()||cb4.isChecked()||cb5.isChecked()||cb6.isChecked()||cb7.isChecked());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dlg_psci_save:
                // If all seven boxes are unchecked, an alert with no_weekday_selected is shown and
                // the dialog stays open, with nothing sent to the host.
                if (isOneWeekdayChecked()) {
                    callback.savePowerSwitchConfigurationItem(fragment, this.item);dismiss();
                }else
                    new AlertDialog.Builder(this.getContext())
                            .setMessage(R.string.no_weekday_selected)
                            .setPositiveButton("OK",null)
                            .show();
                break;
            case R.id.dlg_psci_delete:
                // Deleting skips the weekday check.
                callback.deletePowerSwitchConfigurationItem(fragment, this.item);dismiss();
                break;
            default:

        }
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        // hourOfDay is in the range 0 to 23.
        item.Minutes=minute;
        item.Hours=hourOfDay;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // One handler serves the seven weekday boxes and the state toggle, writing the new checked
        // value into the matching field.
        switch(compoundButton.getId()){
            case R.id.dlg_psci_monday:
                item.Monday=isChecked;break;
            case R.id.dlg_psci_tuesday:
                item.Tuesday=isChecked;break;
            case R.id.dlg_psci_wednesday:
                item.Wednesday=isChecked;break;
            case R.id.dlg_psci_thursday:
                item.Thursday=isChecked;break;
            case R.id.dlg_psci_friday:
                item.Friday=isChecked;break;
            case R.id.dlg_psci_saturday:
                item.Saturday=isChecked;break;
            case R.id.dlg_psci_sunday:
                item.Sunday=isChecked;break;
            case R.id.dlg_psci_state:
                item.State=isChecked;break;
        }
    }

    /**
     * The dialog ignores the boolean results of these calls.
     */
    public interface IUpdatePowerSwitchConfiguration {
        boolean savePowerSwitchConfigurationItem(PowerSwitchConfigurationFragment fragment, PowerSwitchSettingsItem item);
        boolean deletePowerSwitchConfigurationItem(PowerSwitchConfigurationFragment fragment,PowerSwitchSettingsItem item);
    }
}
