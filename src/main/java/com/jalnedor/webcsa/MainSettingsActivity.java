/*
 * Drives a settings screen with five tabs for a filter controller, and every change the user makes
 * is sent to the device as a slash-separated path. Tab changes show one statically declared
 * fragment and hide the rest, and the status tab's timer runs only while that tab is selected.
 * Spinners, checkboxes, seek bars, license dialogs and power switch callbacks each build a path
 * such as "FilterRunTime/30" and post a ConfigUpdateTask, or a PSUpdateTask for trigger lists, to
 * the main Handler. updateConfig redraws every control from the shared static
 * FilterControl.Config. The listeners compare against that same object, so a redraw does not send
 * the value it just displayed back to the device.
 */
package com.jalnedor.webcsa;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.primitives.Ints;
import com.jalnedor.csa.Resources.Obj.ApplicationSettingsObj;
import com.jalnedor.csa.Resources.Obj.FilterConfigEnum;
import com.jalnedor.csa.Resources.Obj.MinMaxValue;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEmergencySetting;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEnum;
import com.jalnedor.csa.Resources.Obj.PowerSwitchSettingsItem;

import java.util.ArrayList;
import java.util.List;

public class MainSettingsActivity extends AppCompatActivity implements FilterSettingsFragment.OnFragmentInteractionListener, NetworkSettingsFragment.OnFragmentInteractionListener, PowerSwitchSettingsFragment.OnFragmentInteractionListener, NiveauSettingsFragment.OnFragmentInteractionListener, PowerSwitchConfigurationFragment.OnListFragmentInteractionListener, PowerSwitchConfigurationItemDialog.IUpdatePowerSwitchConfiguration, ConfigUpdateTask.IConfigUpdateUICall {


    /**
     * Created when the activity is constructed on the main thread, so it is bound to the main
     * looper. Every task is started from a Runnable posted here, which runs on a later turn of the
     * UI loop.
     */
    private final Handler myhandler = new Handler();
    private FilterSettingsFragment fFilterSettings;
    private NetworkSettingsFragment fNetworkSettings;
    private PowerSwitchSettingsFragment fPowerSwitchSettings;
    private NiveauSettingsFragment fNiveauSettings;
    private StatusSettingsFragment fStatusSettings;

    /**
     * Assigned in onCreate so that anonymous listeners and Runnables can pass the activity to
     * ConfigUpdateTask as its UI callback.
     */
    private MainSettingsActivity myself;
    /**
     * Handles every tab switch, so a new tab needs its own fragment passed to
     * setNavigationVisibility here.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Each call leaves exactly one fragment visible: the one whose menu id matches the
            // selected item. All the others are set to GONE.
            setNavigationVisibility(fFilterSettings, item, R.id.navigation_home);
            setNavigationVisibility(fPowerSwitchSettings, item, R.id.navigation_PowerSwitch);
            setNavigationVisibility(fNiveauSettings, item, R.id.navigation_niveau);
            setNavigationVisibility(fNetworkSettings, item, R.id.navigation_network);
            setNavigationVisibility(fStatusSettings, item, R.id.navigation_status);

            // The status fragment's timer runs only while its tab is showing. Selecting any other
            // tab stops it.
            if (item.getItemId() == R.id.navigation_status) {
                fStatusSettings.startTimer();
            } else
                fStatusSettings.stopTimer();

            // Returning true tells BottomNavigationView to mark the item as selected.
            return true;
        }

    };
    private int extendedcount = 10;

    /**
     * Expects the fragment to have a view already, which holds for the layout-declared fragments
     * after setContentView. A fragment without a view would make getView() return null here.
     */
    private void setNavigationVisibility(@NonNull Fragment fragment, @NonNull MenuItem item, int itemID) {
        fragment.getView().setVisibility(item.getItemId() == itemID ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the status timer while the activity is in the background. Only selecting the
        // status tab starts it again.
        fStatusSettings.stopTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_help: {
                // Picks the help page from the tab currently selected in the bottom navigation. If
                // no case matches, HelpActivity is started without a "URL" extra.
                BottomNavigationView nav = findViewById(R.id.navigation);
                Intent intent = new Intent(this, HelpActivity.class);
                switch (nav.getSelectedItemId()) {
                    case R.id.navigation_PowerSwitch:
                        intent.putExtra("URL", getString(R.string.url_settings_powerswitch));
                        break;
                    case R.id.navigation_home:
                        intent.putExtra("URL", getString(R.string.url_settings_filter));
                        break;
                    case R.id.navigation_network:
                        intent.putExtra("URL", getString(R.string.url_settings_wlan));
                        break;
                    case R.id.navigation_niveau:
                        intent.putExtra("URL", getString(R.string.url_settings_niveau));
                        break;
                    case R.id.navigation_status:
                        intent.putExtra("URL", getString(R.string.url_settings_info));
                        break;
                }
                startActivity(intent);
                return true;

            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myself = this;
        setContentView(R.layout.activity_main_settings);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        // The fragments must be looked up before setSelectedItemId below, because that call runs
        // the navigation listener, which reads all five fields.
        fFilterSettings = (FilterSettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_filter);
        fNetworkSettings = (NetworkSettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_settings_network);
        fPowerSwitchSettings = (PowerSwitchSettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_settings_PowerSwitch);
        fNiveauSettings = (NiveauSettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_settings_niveau);
        fStatusSettings = (StatusSettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_settings_status);

        // Mit Extra "Page" = "PowerSwitch" direkt die PowerSwitch-Seite zeigen
        String page = getIntent().getStringExtra("Page");
        // Only the exact string "PowerSwitch" opens the power switch tab. A missing extra or any
        // other value opens the filter tab.
        if (page != null && page.equals("PowerSwitch")) {
            navigation.setSelectedItemId(R.id.navigation_PowerSwitch);
        } else {
            navigation.setSelectedItemId(R.id.navigation_home);
        }

        // The spinner positions follow the order of the R.array.FilterMode entries. They must
        // match the position-to-enum switch below and the enum-to-position switch in updateConfig.
        Spinner s = findViewById(R.id.sprFilterMode);
        ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(this, R.array.FilterMode, android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(aa);
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                // Maps the position to a filter configuration, for example position 2 to EBF. Any
                // position other than 1, 2 or 3 maps to Trommel.
                FilterConfigEnum nV;
                switch (position) {
                    case 1:
                        nV = FilterConfigEnum.Trommel_gepumpt;
                        break;
                    case 2:
                        nV = FilterConfigEnum.EBF;
                        break;
                    case 3:
                        nV = FilterConfigEnum.EBF_gepumpt;
                        break;
                    case 0:
                    default:
                        nV = FilterConfigEnum.Trommel;
                        break;
                }

                // Returns early when the selection already equals the shared config. This happens
                // when updateConfig calls setSelection, so a redraw opens no confirmation dialog.
                if (FilterControl.Config.Filter.Config.V().equals(nV))
                    return;

                AlertDialog.Builder f = new AlertDialog.Builder(view.getContext());
                f.setTitle(R.string.confirm);
                f.setMessage(R.string.confirm_filter_mode_change);
                // Copied into a final local so that the listener and Runnable can capture it. The
                // task is only posted after the user presses Yes. Pressing No sends nothing, and
                // the spinner keeps its new position until the next updateConfig.
                final FilterConfigEnum selectedConfig = nV;
                f.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new ConfigUpdateTask(myself, "FilterConfig/" + selectedConfig.toString()).execute();
                            }
                        });
                        dialog.dismiss();
                    }
                });
                f.setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                f.create().show();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Declared final because the listener reads its selected item when the posted Runnable
        // runs, which may be later than the click.
        final Spinner sprFilterRinCleaningAmount = findViewById(R.id.sprFilterRinCleaningAmount);
        ArrayAdapter<CharSequence> aa1 = ArrayAdapter.createFromResource(this, R.array.FilterRinCleaningAmount, android.R.layout.simple_spinner_item);
        sprFilterRinCleaningAmount.setAdapter(aa1);
        sprFilterRinCleaningAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compares the displayed item's text with the config value's text, so the entries
                // in R.array.FilterRinCleaningAmount must be spelled exactly as the numbers are
                // printed. A matching value sends nothing.
                if (sprFilterRinCleaningAmount.getSelectedItem().toString().equals(FilterControl.Config.Filter.RinCleaningAmount.V().toString()))
                    return;

                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the selection again when the Runnable runs, so a later change made
                        // before the post executes is the one that gets sent.
                        new ConfigUpdateTask(myself,"FilterRinCleaningAmount/" + sprFilterRinCleaningAmount.getSelectedItem().toString()).execute();
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ((CheckBox) findViewById(R.id.chkBeepOnError)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Skips the request when the box only mirrors the config, as happens when
                // updateConfig calls setChecked. Only a real change sends "BeepOnError/true" or
                // "BeepOnError/false".
                if (FilterControl.Config.Filter.BeepOnError.V() == isChecked)
                    return;
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself,"BeepOnError/" + Boolean.toString(isChecked)).execute();
                    }
                });
            }
        });

        ((CheckBox) findViewById(R.id.chkOnline)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Uses the same echo guard as the beep box, checked against the shared
                // Network.Online value.
                if (FilterControl.Config.Network.Online.V() == isChecked)
                    return;
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself,"onlineMode/" + Boolean.toString(isChecked)).execute();
                    }
                });
            }
        });

        ((CheckBox) findViewById(R.id.chkAutoUpdate)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Uses the same echo guard again, checked against Network.AutoUpdate.
                if (FilterControl.Config.Network.AutoUpdate.V() == isChecked)
                    return;
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself,"autoUpdate/" + Boolean.toString(isChecked)).execute();
                    }
                });
            }
        });

        ApplicationSettingsObj settings = FilterControl.Config;
        // Each call ties a seek bar to its value label and to the path name used when uploading.
        // The four-argument form labels the value in seconds. The last three calls pass minute or
        // day format strings instead.
        connectSeekListener(R.id.seekFilterRunTime, R.id.txtFilterRunTime, settings.Filter.CleaningTime.MIN(), "FilterRunTime");
        connectSeekListener(R.id.seekFilterRinTime, R.id.txtFilterRinTime, settings.Filter.RinCleaningTime.MIN(), "FilterRinTime");
        connectSeekListener(R.id.seekFilterPauseTime, R.id.txtFilterPauseTime, settings.Filter.CleaningPause.MIN(), "FilterPauseTime");
        connectSeekListener(R.id.seekFilterManualCleaningTime, R.id.txtFilterManualCleaningTime, settings.Filter.CleaningTimeManual.MIN(), "FilterManualCleaningTime");
        connectSeekListener(R.id.seekNiveauFillTime, R.id.txtNiveauFilltime, settings.Niveau.OverFillTimeMinutes.MIN(), "NiveauFillTimeMinutes", R.string.XX_Minutes);
        connectSeekListener(R.id.seekNiveauFillTimeEmergencyStop, R.id.txtNiveauFilltimeEmergencyStop, settings.Niveau.EmergencyStopMinutes.MIN(), "NiveauFillTimeEmergencyStop", R.string.XX_Minutes);
        connectSeekListener(R.id.seekFilterFallDuration, R.id.txtFilterFallDuration, settings.Filter.FallModeActiveDays.MIN(), "FilterFallDuration", R.string.XX_Days);


        // Opens a dialog that asks for an unlock code. Pressing OK sends the typed text,
        // unchanged, after "TempLicensed/". Whether it was accepted only becomes visible once
        // updateConfig redraws the license views.
        findViewById(R.id.btnFilterTempNotLicensed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainSettingsActivity.this);
                builder.setTitle("Lizenz Menü");
                final LinearLayout l = new LinearLayout(MainSettingsActivity.this);
                l.setOrientation(LinearLayout.VERTICAL);
                TextView t = new TextView(MainSettingsActivity.this);
                t.setText("20 Stelligen FreischaltCode eingeben eingeben!\nFormat XXXX-XXXX-XXXX-XXXX-XXXX");
                l.addView(t);
                final EditText input = new EditText(MainSettingsActivity.this);
                // Visible-password variation shows the characters as typed and keeps the keyboard
                // from suggesting or autocorrecting them.
                input.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
                l.addView(input);
                builder.setView(l);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("RUN","BAZINGA");
                                new ConfigUpdateTask(myself,"TempLicensed/" + input.getText()).execute();
                            }
                        });
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });


        // Builds the same dialog as the temperature unlock, except that the code is sent under the
        // "NiveauLicensed/" path.
        findViewById(R.id.btn_niveau_settings_not_licensed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainSettingsActivity.this);
                builder.setTitle("Lizenz Menü");
                final LinearLayout l = new LinearLayout(MainSettingsActivity.this);
                l.setOrientation(LinearLayout.VERTICAL);
                TextView t = new TextView(MainSettingsActivity.this);
                t.setText("20 Stelligen FreischaltCode eingeben eingeben!\nFormat XXXX-XXXX-XXXX-XXXX-XXXX");
                l.addView(t);
                final EditText input = new EditText(MainSettingsActivity.this);
                input.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
                l.addView(input);
                builder.setView(l);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("RUN","BAZINGA");
                                new ConfigUpdateTask(myself,"NiveauLicensed/" + input.getText()).execute();
                            }
                        });
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        // Posts one more ConfigUpdateTask for the next loop turn, after all listeners are
        // attached.
        myhandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("RUN","BAZINGA");
                new ConfigUpdateTask(myself,"").execute();
            }
        });

        // Fills the views from whatever FilterControl.Config holds now. This runs before the
        // posted task, so the first screen shows the values already in memory.
        updateConfig();

    }

    /**
     * Uses the seconds format string for the value label.
     */
    private void connectSeekListener(final int seekID, final int txtID, final int minimum, final String name) {
        connectSeekListener(seekID, txtID, minimum, name, R.string.XX_Seconds);
    }

    /**
     * The lower bound used when clamping is read again from FilterControl.Config on every event,
     * by looking up seekID. A refreshed config therefore takes effect without wiring the listener
     * again.
     */
    private void connectSeekListener(final int seekID, final int txtID, final int minimum, final String name, final int TextID) {
        SeekBar s = findViewById(seekID);
        TextView txt = findViewById(txtID);
        // Sets the label right away from the bar's current progress, before any event fires.
        txt.setText(getString(TextID, s.getProgress()));
        s.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int min;
                switch (seekID) {
                    case R.id.seekFilterRunTime:
                        min = FilterControl.Config.Filter.CleaningTime.MIN();
                        break;
                    case R.id.seekFilterManualCleaningTime:
                        min = FilterControl.Config.Filter.CleaningTimeManual.MIN();
                        break;
                    case R.id.seekFilterRinTime:
                        min = FilterControl.Config.Filter.RinCleaningTime.MIN();
                        break;
                    case R.id.seekFilterPauseTime:
                        min = FilterControl.Config.Filter.CleaningPause.MIN();
                        break;
                    case R.id.seekNiveauFillTime:
                        min = FilterControl.Config.Niveau.OverFillTimeMinutes.MIN();
                        break;
                    case R.id.seekNiveauFillTimeEmergencyStop:
                        min = FilterControl.Config.Niveau.EmergencyStopMinutes.MIN();
                        break;
                    case R.id.seekFilterFallDuration:
                        min = FilterControl.Config.Filter.FallModeActiveDays.MIN();
                        break;
                    default:
                        min = 1;
                        break;
                }
                // Enforces the lower bound by hand, because updateConfigSeekBars only calls setMin
                // on API 26 and later. For example, with a minimum of 5 a drag to 2 snaps back to
                // 5 and the label shows 5.
                if (seekBar.getProgress() < min)
                    seekBar.setProgress(min);
                TextView t = findViewById(txtID);
                t.setText(getString(TextID, seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                int min;
                switch (seekID) {
                    case R.id.seekFilterRunTime:
                        min = FilterControl.Config.Filter.CleaningTime.MIN();
                        break;
                    case R.id.seekFilterManualCleaningTime:
                        min = FilterControl.Config.Filter.CleaningTimeManual.MIN();
                        break;
                    case R.id.seekFilterRinTime:
                        min = FilterControl.Config.Filter.RinCleaningTime.MIN();
                        break;
                    case R.id.seekFilterPauseTime:
                        min = FilterControl.Config.Filter.CleaningPause.MIN();
                        break;
                    case R.id.seekNiveauFillTime:
                        min = FilterControl.Config.Niveau.OverFillTimeMinutes.MIN();
                        break;
                    case R.id.seekNiveauFillTimeEmergencyStop:
                        min = FilterControl.Config.Niveau.EmergencyStopMinutes.MIN();
                        break;
                    case R.id.seekFilterFallDuration:
                        min = FilterControl.Config.Filter.FallModeActiveDays.MIN();
                        break;
                    default:
                        min = 1;
                        break;
                }
                // A value below the minimum is not sent. Since onProgressChanged has already
                // clamped, this should only happen if the minimum changed during the drag.
                if (seekBar.getProgress() < min)
                    return;
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the path from the name and the progress. For example,
                        // "FilterRunTime" at 30 sends "FilterRunTime/30".
                        new ConfigUpdateTask(myself,name + "/" + seekBar.getProgress()).execute();
                    }
                });
            }
        });

    }

    /**
     * Aktualisiert den compelten Ansichtsinhalt
     */
    @Override
    public void updateConfig() {
        // Each control set here fires its own listener. Those listeners compare against this same
        // settings object and return early, so a redraw does not upload anything.
        ApplicationSettingsObj settings = FilterControl.Config;
        int pos = 0;
        switch (settings.Filter.Config.V()) {
            case Trommel_gepumpt:
                pos = 1;
                break;
            case EBF:
                pos = 2;
                break;
            case EBF_gepumpt:
                pos = 3;
                break;
            case Trommel:
            default:
                pos = 0;
                break;
        }
        int spos = 0;
        // Maps the stored cleaning amount to a spinner index: 2 gives 0, 4 gives 1, and 12 gives
        // 3. Any other value falls to index 2.
        switch (settings.Filter.RinCleaningAmount.V()) {
            case 2:
                spos = 0;
                break;
            case 4:
                spos = 1;
                break;
            case 12:
                spos = 3;
                break;
            default:
                spos = 2;
                break;
        }

        ((Spinner) findViewById(R.id.sprFilterMode)).setSelection(pos);
        ((Spinner) findViewById(R.id.sprFilterRinCleaningAmount)).setSelection(spos);

        // Each call sets the bar's range, its progress and the range label from a MinMaxValue.
        updateConfigSeekBars(R.id.seekFilterRunTime, R.id.lblFilterRunTimeRange, R.string.lbl_seconds_range, settings.Filter.CleaningTime);
        updateConfigSeekBars(R.id.seekFilterManualCleaningTime, R.id.lblFilterManualCleaningTimeRange, R.string.lbl_seconds_range, settings.Filter.CleaningTimeManual);
        updateConfigSeekBars(R.id.seekFilterRinTime, R.id.lblFilterRinTimeRange, R.string.lbl_seconds_range, settings.Filter.RinCleaningTime);
        updateConfigSeekBars(R.id.seekFilterPauseTime, R.id.lblFilterPauseTimeRange, R.string.lbl_seconds_range, settings.Filter.CleaningPause);
        updateConfigSeekBars(R.id.seekFilterFallDuration, R.id.lblFilterFallDurationRange, R.string.lbl_days_range, settings.Filter.FallModeActiveDays);

        updateConfigSeekBars(R.id.seekNiveauFillTime, R.id.lblNiveauFilltimeRange, R.string.lbl_minutes_range, settings.Niveau.OverFillTimeMinutes);
        updateConfigSeekBars(R.id.seekNiveauFillTimeEmergencyStop, R.id.lblNiveauFilltimeEmergencyStopRange, R.string.lbl_minutes_range, settings.Niveau.EmergencyStopMinutes);

        // When TempLicensed is true, lblFilterTempNotLicensed is shown and the unlock button is
        // hidden. When it is false, the button is shown so the code dialog can be opened.
        if (settings.Filter.TempLicensed.V()) {
            findViewById(R.id.lblFilterTempNotLicensed).setVisibility(View.VISIBLE);
            findViewById(R.id.btnFilterTempNotLicensed).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lblFilterTempNotLicensed).setVisibility(View.GONE);
            findViewById(R.id.btnFilterTempNotLicensed).setVisibility(View.VISIBLE);
        }

        // Shows either the licensed or the unlicensed level view, never both.
        if (settings.Niveau.Licensed.V()){
            findViewById(R.id.view_niveau_licensed).setVisibility(View.VISIBLE);
            findViewById(R.id.view_niveau_unlicensed).setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_niveau_licensed).setVisibility(View.GONE);
            findViewById(R.id.view_niveau_unlicensed).setVisibility(View.VISIBLE);
        }

        ((CheckBox) findViewById(R.id.chkAutoUpdate)).setChecked(settings.Network.AutoUpdate.V());
        ((CheckBox) findViewById(R.id.chkOnline)).setChecked(settings.Network.Online.V());
        ((CheckBox) findViewById(R.id.chkBeepOnError)).setChecked(settings.Filter.BeepOnError.V());

        // Passes the refresh on to the power switch and status fragments, which read the same
        // shared config.
        fPowerSwitchSettings.updateConfig();
        fStatusSettings.updateStatus();

    }

    /**
     * Aktualisiert einen SeekBar komplett geht das Minimum, maximum und den View-Text um das
     *
     * @param seekResource           ID des Seekbars
     * @param minMaxTextViewResource ID das TextViews
     * @param minMaxViewTextSource   ID für String der Übersetzung
     * @param val                    Minimum/MaximumValue<Integer>
     */
    private void updateConfigSeekBars(int seekResource, int minMaxTextViewResource, int minMaxViewTextSource, MinMaxValue<Integer> val) {
        // Sets the range before the progress, so that the progress is not capped by the previous
        // max. Ints.checkedCast throws IllegalArgumentException if the value does not fit in an
        // int. setProgress triggers onProgressChanged, which updates the value label. For example,
        // MIN 5 and MAX 60 give the range label getString(lbl_seconds_range, 5, 60).
        SeekBar s = findViewById(seekResource);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            s.setMin(val.MIN());
        s.setMax(val.MAX());
        s.setProgress(Ints.checkedCast(val.V()));
        TextView t = findViewById(minMaxTextViewResource);
        t.setText(getString(minMaxViewTextSource, val.MIN(), val.MAX()));
    }

    @Override
    public void onListFragmentInteraction(PowerSwitchConfigurationFragment fragment, PowerSwitchSettingsItem item) {
        // Opens the editing dialog for the tapped trigger item. The dialog reports back through
        // savePowerSwitchConfigurationItem or deletePowerSwitchConfigurationItem on this activity.
        new PowerSwitchConfigurationItemDialog(this, fragment, item).show();
    }

    @Override
    public void onEmergencySettingChanged(final PowerSwitchConfigurationFragment fragment, final PowerSwitchEmergencySetting pses) {
        Log.d("MainSettings", "EmergencyChanged");
        myhandler.post(new Runnable() {
            @Override
            public void run() {
                // The path names the switch and then the emergency setting, both from toString(),
                // for example "PowerSwitchEmergency/" followed by the switch enum and the setting.
                new ConfigUpdateTask(myself,"PowerSwitchEmergency/" + fragment.powerSwitchEnum.toString() + "/" + pses.toString()).execute();
            }
        });

    }

    @Override
    public void onPowerSwitchNameChanged(final PowerSwitchConfigurationFragment fragment, final String text) {
        Log.d("MainSettings", "NameChanged");
        myhandler.post(new Runnable() {
            @Override
            public void run() {
                // The typed name is inserted into the path without any change, after the switch
                // enum.
                new ConfigUpdateTask(myself,"PowerSwitchName/" + fragment.powerSwitchEnum.toString() + "/" + text).execute();
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean savePowerSwitchConfigurationItem(final PowerSwitchConfigurationFragment fragment, PowerSwitchSettingsItem item) {
        // Writes the adapter's full list into the matching switch's Triggers in the shared config,
        // so updateConfig redraws the saved state. A switch value other than PS1 to PS4 skips this
        // local write, but the upload below still runs.
        fragment.adapter.notifyDataSetChanged();
        switch (fragment.powerSwitchEnum) {
            case PS1:
                FilterControl.Config.PowerSwitch.PS1.Triggers.V(fragment.adapter.getItems());
                break;
            case PS2:
                FilterControl.Config.PowerSwitch.PS2.Triggers.V(fragment.adapter.getItems());
                break;
            case PS3:
                FilterControl.Config.PowerSwitch.PS3.Triggers.V(fragment.adapter.getItems());
                break;
            case PS4:
                FilterControl.Config.PowerSwitch.PS4.Triggers.V(fragment.adapter.getItems());
                break;
        }

        myhandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the adapter list when the Runnable runs. PSUpdateTask then works on its
                // own copy of it.
                new PSUpdateTask(fragment.powerSwitchEnum, fragment.adapter.getItems()).execute();
            }
        });
        return false;
    }

    @Override
    public boolean deletePowerSwitchConfigurationItem(final PowerSwitchConfigurationFragment fragment, PowerSwitchSettingsItem item) {
        // Removes the item only from the adapter. Unlike save, it does not write to
        // FilterControl.Config before the upload.
        fragment.adapter.deleteItem(item);
        fragment.adapter.notifyDataSetChanged();

        myhandler.post(new Runnable() {
            @Override
            public void run() {
                new PSUpdateTask(fragment.powerSwitchEnum, fragment.adapter.getItems()).execute();
            }
        });
        return false;
    }


    @Override
    public void failedConnect() {

    }

    @Override
    public void successConnect() {

    }

    /**
     * Uploads one switch's trigger list away from the UI thread, then redraws on it. The result is
     * always true, and onPostExecute ignores it.
     */
    private class PSUpdateTask extends AsyncTask<String, Void, Boolean> {
        private final PowerSwitchEnum pse;
        private final List<PowerSwitchSettingsItem> list;

        PSUpdateTask(PowerSwitchEnum pse, List<PowerSwitchSettingsItem> list) {
            this.pse = pse;
            // Copies the list, so that later edits to the caller's list do not reach the upload.
            this.list = new ArrayList<>(list);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.d("ConfigUpdateTask", "starting Upload");
            // Runs on the AsyncTask worker thread, on a copy of the adapter's list, which the UI may
            // still change.
            FilterControl.setPSItems(pse, list);
            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // onPostExecute runs on the UI thread, so the whole screen can be redrawn here from
            // the shared config.
            updateConfig();
        }
    }
}
