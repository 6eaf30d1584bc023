/*
 * Main dashboard for a filter controller: it polls the controller in the background, redraws every
 * status tile from the shared FilterControl state, and turns taps into commands. Two
 * self-rescheduling Runnables on one Handler drive the screen. One starts a ConfigUpdateTask on a
 * fixed delay, and the other calls updateConfig on its own delay. Each tap posts a
 * ConfigUpdateTask carrying a command string and shows a toast, and the task reports back through
 * failedConnect, successConnect and updateConfig. onPause stops both loops and saves Config to
 * preferences, and onResume restarts them.
 */
package com.jalnedor.webcsa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnedor.csa.Resources.Obj.ApplicationSettingsObj;
import com.jalnedor.csa.Resources.Obj.FilterServiceState;
import com.jalnedor.csa.Resources.Obj.SeasonMode;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import static com.jalnedor.webcsa.FilterControl.Config;
import static com.jalnedor.webcsa.FilterControl.Status;
import static com.jalnedor.webcsa.S.Pref;

/**
 * Implements IConfigUpdateUICall so ConfigUpdateTask can call updateConfig, failedConnect and
 * successConnect on this screen.
 */
public class MainActivity extends AppCompatActivity implements ConfigUpdateTask.IConfigUpdateUICall {

    /**
     * Every poll, UI refresh and command is posted to this one Handler, so they run one after
     * another on the thread that created the activity.
     */
    private final Handler myhandler = new Handler();
    /**
     * Lets the anonymous listeners and Runnables pass the activity to ConfigUpdateTask, because
     * inside them "this" means the inner object.
     */
    private final MainActivity myself = this;
    /**
     * Guards runnableUpdateStatus against re-entry, and is cleared again in onPause and onResume.
     */
    private boolean isRunning = false;
    /**
     * Drum or filter image that startAnim and stopAnim change; it is assigned near the end of
     * onCreate.
     */
    private ImageView imageStatus;
    /**
     * One shared rotation, so hasStarted() can tell whether the drum is already spinning.
     */
    private RotateAnimation statusAnim;

    /**
     * Polling loop: each run starts one ConfigUpdateTask with an empty command and then reposts
     * itself after control_refresh_delay. It keeps going until onPause removes it.
     */
    private final Runnable runnableUpdateStatus = new Runnable() {
        @Override
        public void run() {
            if (isRunning) return;
            isRunning = true;
            new ConfigUpdateTask(myself, "").execute();
            // Rescheduling here, not in the task, keeps the poll rate fixed whether or not the
            // task succeeds.
            myhandler.postDelayed(this, getResources().getInteger(R.integer.control_refresh_delay));
            isRunning = false;
        }
    };

    /**
     * Redraw loop: calls updateConfig and reposts itself after controlUI_refresh_delay. Because it
     * is separate from polling, countdowns keep ticking between server answers.
     */
    private final Runnable runnableUpdateStatusUI = new Runnable() {
        @Override
        public void run() {
            updateConfig();
            myhandler.postDelayed(this, getResources().getInteger(R.integer.controlUI_refresh_delay));
        }
    };
    /**
     * Connection-lost dialog, built once by failedConnect and reused on later failures.
     */
    private AlertDialog alert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The controller address is only filled in from the "connect_ip" preference when
        // FilterControl has none yet, so an address already set in this process is kept.
        FilterControl myControl = FilterControl.FilterControl;
        if (myControl.getIP() == null) {
            myControl.setIP(Pref.getString("connect_ip", ""));
        }

        myhandler.post(runnableUpdateStatus);

        // Tapping the UV tile sends toggleUV. The toast is chosen from the UV state Config holds
        // at that moment: if it is recorded as on, the "off" message is shown.
        findViewById(R.id.viewUVState).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick", "UV");
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself, "toggleUV").execute();
                        if (Config.Filter.UVState.V()) {
                            makeToast(R.string.toast_UV_toggle_off);
                        } else {
                            makeToast(R.string.toast_UV_toggle);
                        }
                    }
                });
            }
        });
        // One long-click handler is shared by all four power-switch tiles. It opens
        // MainSettingsActivity with the "Page" extra set to "PowerSwitch".
        View.OnLongClickListener PSLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("onLongClick", "PS");
                Intent intent = new Intent(v.getContext(), MainSettingsActivity.class);
                intent.putExtra("Page", "PowerSwitch");
                startActivity(intent);
                return true;
            }
        };

        findViewById(R.id.txt_PS1).setOnLongClickListener(PSLongClickListener);
        findViewById(R.id.txt_PS2).setOnLongClickListener(PSLongClickListener);
        findViewById(R.id.txt_PS3).setOnLongClickListener(PSLongClickListener);
        findViewById(R.id.txt_PS4).setOnLongClickListener(PSLongClickListener);

        // Switch 1 sends togglePS/1. The toast names the switch by its configured name, or by the
        // p1 string when that name is null or empty. It uses the "off" wording when the cached
        // state is on.
        findViewById(R.id.txt_PS1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick", "PS1");
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself, "togglePS/1").execute();
                        // Example: with Name "Pump" and State on, the toast is toast_PS_toggle_off
                        // formatted with "Pump".
                        String name = Config.PowerSwitch.PS1.Name.V();
                        if (name == null || name.equals("")) {
                            name = getString(R.string.p1);
                        }
                        if (Config.PowerSwitch.PS1.State.V()) {
                            makeToast(getString(R.string.toast_PS_toggle_off, name));
                        } else {
                            makeToast(getString(R.string.toast_PS_toggle, name));
                        }
                    }
                });
            }
        });

        // Same as switch 1, but with togglePS/2 and the p2 fallback name.
        findViewById(R.id.txt_PS2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick", "PS2");
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself, "togglePS/2").execute();
                        String name = Config.PowerSwitch.PS2.Name.V();
                        if (name == null || name.equals("")) {
                            name = getString(R.string.p2);
                        }
                        if (Config.PowerSwitch.PS2.State.V()) {
                            makeToast(getString(R.string.toast_PS_toggle_off, name));
                        } else {
                            makeToast(getString(R.string.toast_PS_toggle, name));
                        }
                    }
                });
            }
        });

        // Same as switch 1, but with togglePS/3 and the p3 fallback name.
        findViewById(R.id.txt_PS3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick", "PS3");
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself, "togglePS/3").execute();
                        String name = Config.PowerSwitch.PS3.Name.V();
                        if (name == null || name.equals("")) {
                            name = getString(R.string.p3);
                        }
                        if (Config.PowerSwitch.PS3.State.V()) {
                            makeToast(getString(R.string.toast_PS_toggle_off, name));
                        } else {
                            makeToast(getString(R.string.toast_PS_toggle, name));
                        }
                    }
                });
            }
        });

        // Same as switch 1, but with togglePS/4 and the p4 fallback name.
        findViewById(R.id.txt_PS4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick", "PS4");
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself, "togglePS/4").execute();
                        String name = Config.PowerSwitch.PS4.Name.V();
                        if (name == null || name.equals("")) {
                            name = getString(R.string.p4);
                        }
                        if (Config.PowerSwitch.PS4.State.V()) {
                            makeToast(getString(R.string.toast_PS_toggle_off, name));
                        } else {
                            makeToast(getString(R.string.toast_PS_toggle, name));
                        }
                    }
                });
            }
        });

        // Sends next_seasonsmode. The tile shows the new mode only after a later poll refreshes
        // Config.
        findViewById(R.id.viewSeasons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself, "next_seasonsmode").execute();
                        makeToast(R.string.toast_SEASON_toggle);
                    }
                });
            }
        });

        // Resetting the filter run count asks for confirmation first. Only the yes button posts
        // reset_FilterRunCount, and both buttons dismiss the dialog.
        findViewById(R.id.imageFilterRunCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(R.string.confirm);
                builder.setMessage(R.string.confirm_reset);
                builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new ConfigUpdateTask(myself, "reset_FilterRunCount").execute();
                                makeToast(R.string.toast_CleaningCount_reset);
                            }
                        });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog confirm = builder.create();
                confirm.show();
            }
        });

        // Same confirmation flow as above, but it sends reset_FilterRinCount for the second
        // cleaning counter.
        findViewById(R.id.imageRinCleaningRunCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(R.string.confirm);
                builder.setMessage(R.string.confirm_reset);
                builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new ConfigUpdateTask(myself, "reset_FilterRinCount").execute();
                                makeToast(R.string.toast_RinCount_reset);
                            }
                        });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog confirm = builder.create();
                confirm.show();
            }
        });

        // Sends startManualFilterRun. The state changes to manualcleaning after the next poll.
        findViewById(R.id.btnFilterManual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself, "startManualFilterRun").execute();
                        makeToast(R.string.toast_Manual_toggle);
                    }
                });
            }
        });

        findViewById(R.id.viewRefilling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the refill feature is licensed. Here the toast is shown
                // before the command is posted.
                if (!Config.Niveau.Licensed.V()) return;
                makeToast(R.string.toast_Niveau_toggle);
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(myself, "toggleRefilling").execute();
                    }
                });
            }
        });

        findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MainSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The help screen receives the url_main string in the "URL" extra.
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), HelpActivity.class);
                intent.putExtra("URL", getString(R.string.url_main));
                startActivity(intent);
            }
        });

        findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when the controller reports a version at or below this
                // value. Otherwise, or before its first answer, tapping the info button does nothing.
                if (Status != null && Status.ControlVersion <= 4535) {
                    makeToast("Control update available");
                }
            }
        });

        imageStatus = findViewById(R.id.imageStatus);
        // Rotating from 360 to 0 degrees around the image centre turns the drum counter-clockwise.
        // With a linear interpolator and infinite repeats the speed stays constant.
        statusAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        statusAnim.setInterpolator(new LinearInterpolator());
        statusAnim.setRepeatCount(Animation.INFINITE);
        statusAnim.setDuration(getResources().getInteger(R.integer.anim_filter_rotation_duration_360));
        // Draws once right away from whatever Config already holds, instead of waiting for the
        // first loop tick.
        updateConfig();
        myhandler.post(runnableUpdateStatusUI);
    }

    /**
     * Short toast with literal text; the overload below takes a string resource id.
     */
    private void makeToast(String text) {
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void makeToast(int string_id) {
        Toast toast = Toast.makeText(getApplicationContext(), string_id, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MainActivity", "onPause()");

        // Removing both callbacks stops the loops while the screen is hidden. Without this they
        // would keep reposting themselves.
        isRunning = false;
        myhandler.removeCallbacks(runnableUpdateStatus);
        myhandler.removeCallbacks(runnableUpdateStatusUI);
        // Saves the current Config as JSON under the "DAO" preference key.
        Pref.edit().putString("DAO", Config.DAOtoJsonString()).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MainActivity", "onResume()");

        // Removing before posting leaves at most one pending copy of each loop. Posting twice
        // would double the poll and redraw rates.
        myhandler.removeCallbacks(runnableUpdateStatus);
        myhandler.removeCallbacks(runnableUpdateStatusUI);
        isRunning = false;
        // The first poll after resuming waits control_execution_delay, while the redraw runs at
        // once.
        myhandler.postDelayed(runnableUpdateStatus, getResources().getInteger(R.integer.control_execution_delay));
        myhandler.post(runnableUpdateStatusUI);
    }

    /**
     * On API 24 and above, uses the first entry of the configuration's locale list; older releases
     * only have the single locale field.
     */
    private Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Called when a poll fails. The dialog is built lazily on the first failure and shown again on
     * each later one, so repeated failures reuse one instance.
     */
    @Override
    public void failedConnect() {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) return;
        if (alert == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Verbindung verloren");
            builder.setMessage("Reconnecting");

            // The yes button retries at once by posting a ConfigUpdateTask with the same empty
            // command the polling loop uses.
            builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Trying Reconnect
                    myhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            new ConfigUpdateTask(myself, "").execute();
                        }
                    });
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    // The no button closes the dashboard entirely.
                    finish();
                }
            });
            alert = builder.create();
        }
        alert.show();
    }
    /**
     * Called after a successful poll. It hides the connection-lost dialog only if it exists and is
     * currently showing.
     */
    public void successConnect(){
        if (alert==null) return;
        if (!alert.isShowing()) return;
        alert.dismiss();
    }

    /**
     * Rebuilds every tile from FilterControl.Config. It runs from onCreate, from the redraw loop
     * and as the task callback, and it only reads shared state. Each branch sets both image and
     * text, so a tile never keeps stale content from an earlier pass.
     */
    @Override
    public void updateConfig() {
        // While there is no status or the controller is offline, the previous screen contents stay
        // as they are.
        if (FilterControl.Status == null || !FilterControl.Online) return;

        // This local shadows the static import, but it refers to the same FilterControl.Config
        // object.
        ApplicationSettingsObj Config = FilterControl.Config;
        Locale locale = getCurrentLocale(getApplicationContext());

        ((ImageView) findViewById(R.id.imageWaterTemperatur)).setImageResource(R.drawable.ic_temperatur);
        // The temperature reading only appears when that feature is licensed; otherwise the label
        // shows the not-licensed text and the value "--".
        if (Config.Filter.TempLicensed.V()) {
            ((TextView) findViewById(R.id.txtWaterTemperature)).setText(R.string.water_temperature);
            // A temperature of -999 is shown as "--". Any other value gets one decimal in the
            // device locale, so 12.34 appears as "12.3", or "12,3" in a comma locale.
            if (Config.Filter.Temp.V() != -999) {
                ((TextView) findViewById(R.id.txtWaterTemperatureValue)).setText(String.format(getCurrentLocale(getApplicationContext()), "%3.1f", Config.Filter.Temp.V()));
            } else {
                ((TextView) findViewById(R.id.txtWaterTemperatureValue)).setText("--");
            }
        } else {
            ((TextView) findViewById(R.id.txtWaterTemperature)).setText(R.string.water_temperature_notlicensed);
            ((TextView) findViewById(R.id.txtWaterTemperatureValue)).setText("--");
        }

        ((TextView) findViewById(R.id.txtFilterRunCountValue)).setText(String.format(locale, "%d", Config.Filter.RunCount.V()));
        // A reset time of 0 ms (the epoch) selects the "since beginning" text instead of a
        // formatted date.
        Date resetDate = Config.Filter.RunCount.LastReset();

        // One formatter, medium date with short time, serves every date on the screen.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String since = resetDate.getTime() == 0 ? getResources().getString(R.string.since_date_beginning) : getResources().getString(R.string.since_date, dateFormat.format(resetDate));
        ((TextView) findViewById(R.id.txtFilterRunCount2)).setText(since);

        Date countDate = Config.Filter.LastCleaningDate.V();

        ((TextView) findViewById(R.id.txtFilterRunCount3)).setText(getResources().getString(R.string.last_cleaning_date, dateFormat.format(countDate)));
        ((ImageView) findViewById(R.id.imageFilterRunCount)).setImageResource(R.drawable.ic_x_dunkel);

        ((TextView) findViewById(R.id.txtRinCleaningRunCountValue)).setText(String.format(locale, "%d", Config.Filter.RinCount.V()));
        // Same epoch rule as above, applied to the second cleaning counter.
        resetDate = Config.Filter.RinCount.LastReset();
        since = resetDate.getTime() == 0 ? getResources().getString(R.string.since_date_beginning) : getResources().getString(R.string.since_date, dateFormat.format(resetDate));
        ((TextView) findViewById(R.id.txtRinCleaningRunCount2)).setText(since);

        Date lastRinCleaning = Config.Filter.LastRinCleaningDate.V();
        ((TextView) findViewById(R.id.txtRinCleaningRunCount3)).setText(getResources().getString(R.string.last_rincleaning_date, dateFormat.format(lastRinCleaning)));
        ((ImageView) findViewById(R.id.imageRinCleaningRunCount)).setImageResource(R.drawable.ic_x_dunkel);

        // Winter and Summer hide the duration line. Only Fall shows how much of the fall period
        // remains.
        switch (Config.Filter.Season.V()) {
            case Winter:
                ((TextView) findViewById(R.id.txtSeasonsMode)).setText(R.string.seasonmode_winter);
                ((ImageView) findViewById(R.id.imageSeasonsMode)).setImageResource(R.drawable.ic_modus_winter);
                findViewById(R.id.txtSeasonsModeDuration).setVisibility(View.GONE);
                break;
            case Summer:
                ((TextView) findViewById(R.id.txtSeasonsMode)).setText(R.string.seasonmode_summer);
                ((ImageView) findViewById(R.id.imageSeasonsMode)).setImageResource(R.drawable.ic_modus_sommer);
                findViewById(R.id.txtSeasonsModeDuration).setVisibility(View.GONE);
                break;
            case Fall:
                ((TextView) findViewById(R.id.txtSeasonsMode)).setText(R.string.seasonmode_fall);
                ((ImageView) findViewById(R.id.imageSeasonsMode)).setImageResource(R.drawable.ic_modus_herbst);
                findViewById(R.id.txtSeasonsModeDuration).setVisibility(View.VISIBLE);

                // The cast to long comes before the multiplications, so 30 days gives
                // 2,592,000,000 ms. In int arithmetic that product would exceed the int range and
                // wrap.
                long timeLeft = (long) Config.Filter.FallModeActiveDays.V() * 24 * 60 * 60 * 1000;
                // Remaining time is the fall period minus the time since the season last changed.
                // Example: 3 days set, changed 26.5 h ago, leaves 45.5 h.
                timeLeft = timeLeft - (new Date().getTime() - Config.Filter.Season.LastChange().getTime());

                // Whole days are taken first, then whole hours and minutes from the remainder.
                // 45.5 h gives 1 day, 21 hours, 30 minutes.
                long daysLeft = timeLeft / (1000 * 60 * 60 * 24);
                String days = getString(R.string.XX_Days, daysLeft);

                timeLeft = timeLeft - daysLeft * 1000 * 60 * 60 * 24;
                long hours = timeLeft / (1000 * 60 * 60);
                String hours_str = getString(R.string.XX_Hours, hours);

                timeLeft = timeLeft - hours * 1000 * 60 * 60;
                long minutes = timeLeft / (1000 * 60);
                String minutes_str = getString(R.string.XX_Minutes, minutes);

                ((TextView) findViewById(R.id.txtSeasonsModeDuration)).setText(getString(R.string.SeasonsModeDuration, days + " " + hours_str + " " + minutes_str));
                break;
        }

        // When refilling is unlicensed, the tile shows the not-licensed text, the off icon and an
        // empty date line.
        if (Config.Niveau.Licensed.V()) {
            // IDLE and CHECKING count as inactive, REFILLING and OVERFILLING as active, and
            // EMERGENCY_STOP shows the warning icon.
            switch (Config.Niveau.State.V()) {
                case IDLE:
                case CHECKING:
                    ((TextView) findViewById(R.id.txtRefilling)).setText(R.string.refilling_inactive);
                    ((ImageView) findViewById(R.id.imageRefilling)).setImageResource(R.drawable.ic_wasserniveau_aus);
                    break;
                case REFILLING:
                case OVERFILLING:
                    ((TextView) findViewById(R.id.txtRefilling)).setText(R.string.refilling_active);
                    ((ImageView) findViewById(R.id.imageRefilling)).setImageResource(R.drawable.ic_wasserniveau_an);
                    break;
                case EMERGENCY_STOP:
                    ((TextView) findViewById(R.id.txtRefilling)).setText(R.string.refilling_emergency_stop);
                    ((ImageView) findViewById(R.id.imageRefilling)).setImageResource(R.drawable.ic_ausrufezeichen);
                    break;
            }

            Date lastRefilling = Config.Niveau.LastRefillingStarted.V();
            ((TextView) findViewById(R.id.txtRefilling2)).setText(getResources().getString(R.string.refilling_date, dateFormat.format(lastRefilling)));
        } else {
            ((TextView) findViewById(R.id.txtRefilling)).setText(R.string.refilling_notlicensed);
            ((ImageView) findViewById(R.id.imageRefilling)).setImageResource(R.drawable.ic_wasserniveau_aus);
            ((TextView) findViewById(R.id.txtRefilling2)).setText("");
        }

        // The lid tile shows OK when the lid sensor reads true, and the warning icon and open text
        // otherwise.
        if (Config.Filter.DeckelSensor.V()) {
            ((ImageView) findViewById(R.id.imageFilterClosed)).setImageResource(R.drawable.ic_ok);
            ((TextView) findViewById(R.id.txtFilterClosed)).setText(R.string.filter_closed);
        } else {
            ((ImageView) findViewById(R.id.imageFilterClosed)).setImageResource(R.drawable.ic_ausrufezeichen);
            ((TextView) findViewById(R.id.txtFilterClosed)).setText(R.string.filter_open);
        }
        // When the water reading is false, the message depends on the filter type: the plain types
        // say the level is low, and the pumped variants use the pump wording.
        if (Config.Filter.WaterSensorComputed.V()) {
            ((ImageView) findViewById(R.id.imageWaterLevel)).setImageResource(R.drawable.ic_ok);
            ((TextView) findViewById(R.id.txtWaterLevel)).setText(R.string.water_level_ok);
        } else {
            ((ImageView) findViewById(R.id.imageWaterLevel)).setImageResource(R.drawable.ic_ausrufezeichen);
            switch (Config.Filter.Config.V()) {
                case Trommel:
                case EBF:
                    ((TextView) findViewById(R.id.txtWaterLevel)).setText(R.string.water_level_low);
                    break;
                case EBF_gepumpt:
                case Trommel_gepumpt:
                    ((TextView) findViewById(R.id.txtWaterLevel)).setText(R.string.water_level_low_pump);
                    break;
            }
        }

        // UV is shown as on only when it is switched on and the filter is not in the error state.
        if (Config.Filter.UVState.V() && Config.Filter.State.V() != FilterServiceState.error) {
            ((ImageView) findViewById(R.id.imageUVState)).setImageResource(R.drawable.ic_uvc_an);
            ((TextView) findViewById(R.id.txtUVState)).setText(R.string.uv_on);
        } else {
            ((ImageView) findViewById(R.id.imageUVState)).setImageResource(R.drawable.ic_uvc_aus);
            ((TextView) findViewById(R.id.txtUVState)).setText(R.string.uv_off);
        }
        // Runtime in milliseconds becomes whole hours by truncating division: 9,000,000 ms gives 2
        // hours, not 2.5.
        long hours = Config.Filter.UVRuntime.V() / 1000 / 60 / 60;
        ((TextView) findViewById(R.id.txtUVStateCount)).setText(getString(R.string.uv_runtime_XX_hours, hours));

        // Taking the default colour from txtStatus3 and reapplying it each pass clears the warning
        // colour left from an earlier error or temperature warning.
        int textColor = ((TextView) findViewById(R.id.txtStatus3)).getCurrentTextColor();
        int warnColor = getResources().getColor(R.color.colorPrimary);
        ((TextView) findViewById(R.id.txtStatus2)).setTextColor(textColor);
        ((TextView) findViewById(R.id.txtStatus3)).setText(R.string.emptyvalue);

        int configuredTime;
        long diffTime;
        long now;
        // The filter state picks the animation and the two status lines. Timed states show the
        // seconds left, and an elapsed count beyond the configured time shows 0.
        switch (Config.Filter.State.V()) {
            // The idle states stop the animation. For the non-pumped filter types, a false
            // InfoSensor adds the check_waterinput hint.
            case init:
            case wavedetect:
            case check:
                stopAnim();
                ((TextView) findViewById(R.id.txtStatus2)).setText(R.string.Status_nothing);
                Date startTime = Config.Filter.LastCleaningDate.V();

                switch (Config.Filter.Config.V()) {
                    case Trommel:
                    case EBF:
                        if (!Config.Filter.InfoSensor.V()) {
                            ((TextView) findViewById(R.id.txtStatus3)).setText(R.string.check_waterinput);
                        }
                        break;
                    default:
                        break;
                }

                // The frost warning needs a licensed temperature at or below 3.0 that is not -999,
                // and a season other than Winter. It replaces both status lines and uses the
                // warning colour.
                if (Config.Filter.TempLicensed.V() && Config.Filter.Temp.V() <= 3.0 && Config.Filter.Temp.V() > -999 && Config.Filter.Season.V() != SeasonMode.Winter) {
                    ((TextView) findViewById(R.id.txtStatus2)).setTextColor(warnColor);
                    ((TextView) findViewById(R.id.txtStatus2)).setText(R.string.status_temp_warning_header);
                    ((TextView) findViewById(R.id.txtStatus3)).setText(R.string.status_temp_warnung_desc);
                }
                break;
            // Both cleaning states use the normal cleaning time, or the fall time while the season
            // is Fall.
            case cleaning:
            case cleaning2:
                startAnim();
                ((TextView) findViewById(R.id.txtStatus2)).setText(R.string.Status_cleaning);
                configuredTime = Config.Filter.CleaningTime.V();
                if (Config.Filter.Season.V() == SeasonMode.Fall) {
                    configuredTime = Config.Filter.CleaningTimeFall.V();
                }
                startTime = Config.Filter.LastCleaningDate.V();
                now = new Date().getTime();

                // Configured seconds minus seconds elapsed since the cleaning started. Example: 60
                // s configured and started 45 s ago gives 15. Started 70 s ago gives -10, which is
                // clamped to 0 on the next line.
                diffTime = configuredTime - ((now - startTime.getTime()) / 1000);
                if (diffTime < 0) diffTime = 0;
                ((TextView) findViewById(R.id.txtStatus3)).setText(getResources().getString(R.string.running_for, diffTime));
                break;
            // Same countdown, based on the second cleaning's own time settings and last start
            // date.
            case rincleaning:
                startAnim();
                ((TextView) findViewById(R.id.txtStatus2)).setText(R.string.Status_rincleaning);
                configuredTime = Config.Filter.RinCleaningTime.V();
                if (Config.Filter.Season.V() == SeasonMode.Fall) {
                    configuredTime = Config.Filter.RinCleaningTimeFall.V();
                }
                startTime = Config.Filter.LastRinCleaningDate.V();
                now = new Date().getTime();

                diffTime = configuredTime - ((now - startTime.getTime()) / 1000);
                if (diffTime < 0) diffTime = 0;
                ((TextView) findViewById(R.id.txtStatus3)).setText(getResources().getString(R.string.running_for, diffTime));
                break;
            // Manual cleaning has one configured time with no fall variant, and counts from the
            // last cleaning date.
            case manualcleaning:
                startAnim();
                ((TextView) findViewById(R.id.txtStatus2)).setText(R.string.Status_manualCleaning);
                configuredTime = Config.Filter.CleaningTimeManual.V();
                startTime = Config.Filter.LastCleaningDate.V();
                now = new Date().getTime();

                diffTime = configuredTime - ((now - startTime.getTime()) / 1000);
                if (diffTime < 0) diffTime = 0;
                ((TextView) findViewById(R.id.txtStatus3)).setText(getResources().getString(R.string.running_for, diffTime));
                break;
            // The pause counts from the last pause date and does not spin the drum.
            case cleaningpause:
                stopAnim();
                ((TextView) findViewById(R.id.txtStatus2)).setText(R.string.Status_cleaningpause);
                configuredTime = Config.Filter.CleaningPause.V();
                if (Config.Filter.Season.V() == SeasonMode.Fall) {
                    configuredTime = Config.Filter.CleaningPauseFall.V();
                }
                startTime = Config.Filter.LastCleaningPauseDate.V();
                now = new Date().getTime();

                diffTime = configuredTime - ((now - startTime.getTime()) / 1000);
                if (diffTime < 0) diffTime = 0;
                ((TextView) findViewById(R.id.txtStatus3)).setText(getResources().getString(R.string.running_for, diffTime));
                break;
            // An error shows its mode in the warning colour. ErrorMode None leaves the line blank.
            case error:
                stopAnim();
                ((TextView) findViewById(R.id.txtStatus2)).setTextColor(warnColor);
                switch (Config.Filter.ErrorMode.V()) {
                    case None:
                        ((TextView) findViewById(R.id.txtStatus2)).setText("");
                        break;
                    case Water_Low:
                        ((TextView) findViewById(R.id.txtStatus2)).setText(R.string.FilterError_Water_too_low);
                        break;
                    case Lid_Open:
                        ((TextView) findViewById(R.id.txtStatus2)).setText(R.string.FilterError_Lid_open);
                        break;
                    case Too_long_cleaning:
                        ((TextView) findViewById(R.id.txtStatus2)).setText(R.string.FilterError_max_cleaningtime);
                        break;
                }
                break;
            // Any other state stops the animation and clears both status lines.
            default:
                stopAnim();
                ((TextView) findViewById(R.id.txtStatus2)).setText("");
                ((TextView) findViewById(R.id.txtStatus3)).setText("");
                break;
        }

        // A switch tile uses the active background when that switch's state is true.
        findViewById(R.id.txt_PS1).setBackgroundResource(Config.PowerSwitch.PS1.State.V() ? R.drawable.ic_power_active : R.drawable.ic_power_inactive);
        findViewById(R.id.txt_PS2).setBackgroundResource(Config.PowerSwitch.PS2.State.V() ? R.drawable.ic_power_active : R.drawable.ic_power_inactive);
        findViewById(R.id.txt_PS3).setBackgroundResource(Config.PowerSwitch.PS3.State.V() ? R.drawable.ic_power_active : R.drawable.ic_power_inactive);
        findViewById(R.id.txt_PS4).setBackgroundResource(Config.PowerSwitch.PS4.State.V() ? R.drawable.ic_power_active : R.drawable.ic_power_inactive);

        // Switches 2 to 4 are hidden when the feature is unlicensed, while switch 1 always stays
        // visible. INVISIBLE keeps their space in the layout.
        findViewById(R.id.txt_PS2).setVisibility(Config.PowerSwitch.Licensed.V() ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.txt_PS3).setVisibility(Config.PowerSwitch.Licensed.V() ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.txt_PS4).setVisibility(Config.PowerSwitch.Licensed.V() ? View.VISIBLE : View.INVISIBLE);

        // Thresholds are checked from strongest to weakest with strict "greater than", so a signal
        // equal to wlan_4_min falls through to the next icon.
        if (Config.Network.WirelessSignal.V() > getResources().getInteger(R.integer.wlan_4_min)) {
            ((ImageView) findViewById(R.id.btnWireless)).setImageResource(R.drawable.ic_wlan_4);
        } else if (Config.Network.WirelessSignal.V() > getResources().getInteger(R.integer.wlan_3_min)) {
            ((ImageView) findViewById(R.id.btnWireless)).setImageResource(R.drawable.ic_wlan_3);
        } else if (Config.Network.WirelessSignal.V() > getResources().getInteger(R.integer.wlan_2_min)) {
            ((ImageView) findViewById(R.id.btnWireless)).setImageResource(R.drawable.ic_wlan_2);
        } else {
            ((ImageView) findViewById(R.id.btnWireless)).setImageResource(R.drawable.ic_wlan_1);
        }
    }

    /**
     * The drum types spin the shared rotation, and the EBF types swap in the moving image. The
     * hasStarted check keeps each redraw from restarting the spin.
     */
    private void startAnim() {
        switch (Config.Filter.Config.V()) {
            case Trommel:
            case Trommel_gepumpt:
                imageStatus.setImageResource(R.drawable.ic_trommel);
                if (!statusAnim.hasStarted()) {
                    imageStatus.startAnimation(statusAnim);
                }
                break;
            case EBF:
            case EBF_gepumpt:
                imageStatus.setImageResource(R.drawable.ic_ebf_moved);
                break;
        }
    }

    /**
     * For the drum types, cancel and reset clear hasStarted, so the next startAnim begins a new
     * spin. For the EBF types, the still image is restored.
     */
    private void stopAnim() {
        switch (Config.Filter.Config.V()) {
            case Trommel:
            case Trommel_gepumpt:
                if (statusAnim.hasStarted()) {
                    statusAnim.cancel();
                    statusAnim.reset();
                }
                break;
            case EBF:
            case EBF_gepumpt:
                imageStatus.setImageResource(R.drawable.ic_ebf);
                break;
        }
    }

}
