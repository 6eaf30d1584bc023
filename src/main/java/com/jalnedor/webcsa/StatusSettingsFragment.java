/*
 * A status and service screen. It inflates its layout and wires two confirmation dialogs that send
 * the "reset_UVCCount" and "runUpdate" commands through ConfigUpdateTask. Repeated taps on the
 * logo, followed by a code that passes validation, reveal a hidden service panel, and touches on
 * the output buttons there become on/off service commands. A handler runnable, started by
 * startTimer and halted by stopTimer, queues itself every 500 ms and starts a ConfigUpdateTask
 * with this fragment as callback. That task's updateConfig callback redraws the text views from
 * FilterControl.Config. Nothing is drawn until onCreateView has set rootView.
 */
package com.jalnedor.webcsa;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnedor.csa.Resources.Obj.Helper.ServiceMenuCodeValidator;
import com.jalnedor.csa.Resources.Obj.ServiceOutputEnum;

import java.util.Date;

public class StatusSettingsFragment extends Fragment implements ConfigUpdateTask.IConfigUpdateUICall {
    /**
     * Created with the fragment, so it posts to the looper of the constructing thread. The dialog
     * actions, touch listeners and polling runnable all share it, and stopTimer removes only
     * runnableUpdateStatus from it.
     */
    private Handler myhandler = new Handler();
    private View rootView;
    /**
     * Counts down logo taps. Values 3, 2 and 1 return early, and 0 opens the code dialog. It is
     * never reset, so every later tap (-1, -2, …) opens the dialog again.
     */
    private int extendedcount = 4;


    /**
     * Empty until ServiceMenuCodeValidator accepts an entry. Each service command path embeds it,
     * so with no accepted code the path would read "service//<output>/true".
     */
    private String serviceCode = "";

    public StatusSettingsFragment() {
        // Required empty public constructor
    }

    public static StatusSettingsFragment newInstance() {
        StatusSettingsFragment fragment = new StatusSettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        View inflaterView = inflater.inflate( R.layout.fragment_status_settings, container, false);
        // Kept because updateStatus and the service-code dialog look up views long after this
        // method returns.
        rootView = inflaterView;

        inflaterView.findViewById(R.id.btn_status_UVC_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(v.getContext());
                alertDialogBuilder.setTitle(R.string.confirm);
                alertDialogBuilder.setMessage(R.string.confirm_reset);
                alertDialogBuilder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The command starts from a posted runnable, after the click handler has
                        // returned. The null first argument gives the task no fragment to call
                        // back, unlike the polling task in runnableUpdateStatus.
                        myhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new ConfigUpdateTask(null, "reset_UVCCount").execute();
                            }
                        });

                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.create().show();

            }
        });

        inflaterView.findViewById(R.id.btn_status_SW_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(v.getContext());
                alertDialogBuilder.setTitle(R.string.confirm);
                alertDialogBuilder.setMessage("Update ausführen. Im Falle eines Updates startet die Steuerung danach neu.");
                alertDialogBuilder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Same pattern as the reset button: the dialog closes right away while the
                        // "runUpdate" task starts from the handler queue.
                        myhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new ConfigUpdateTask(null, "runUpdate").execute();
                            }
                        });

                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.create().show();
            }
        });
        inflaterView.findViewById(R.id.img_status_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement first, so the fourth tap brings the counter to 0 and falls through to
                // the dialog.
                extendedcount--;
                if (extendedcount > 0)
                    return;

                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Service Menü");

                LinearLayout ll=new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.VERTICAL);
                final TextView label=new TextView(getContext());
                label.setText(R.string.enter_serviceCode);
                ll.addView(label);
                final EditText input = new EditText(getContext());
                // The password variation masks the typed characters of the service code.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ll.addView(input);

                builder.setView(ll);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // On success the code is stored for later service commands. The logo is
                        // hidden, which ends further unlock taps, and the extended status page is
                        // shown. On failure only the label text changes, and serviceCode keeps its
                        // previous value.
                        if (ServiceMenuCodeValidator.validate(input.getText().toString())) {
                            serviceCode = input.getText().toString();

                            rootView.findViewById(R.id.img_status_logo).setVisibility(View.GONE);
                            rootView.findViewById(R.id.extendedStatusPage).setVisibility(View.VISIBLE);
                        }
                        else {
                            label.setText(R.string.serviceCode_wrong);
                        }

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

        // Each output gets its own listener instance carrying its ServiceOutputEnum. A touch
        // listener is used instead of a click listener so that press and release can each send a
        // command.
        inflaterView.findViewById(R.id.btn_status_FilterRun).setOnTouchListener(new MYServiceOnCheckedChangeListener(ServiceOutputEnum.Filter));
        inflaterView.findViewById(R.id.btn_status_HDPRun).setOnTouchListener(new MYServiceOnCheckedChangeListener(ServiceOutputEnum.HDP));
        inflaterView.findViewById(R.id.btn_status_UVCRun).setOnTouchListener(new MYServiceOnCheckedChangeListener(ServiceOutputEnum.UVC));
        inflaterView.findViewById(R.id.btn_status_RinneRun).setOnTouchListener(new MYServiceOnCheckedChangeListener(ServiceOutputEnum.Rinne));
        inflaterView.findViewById(R.id.btn_status_NiveauRun).setOnTouchListener(new MYServiceOnCheckedChangeListener(ServiceOutputEnum.Niveau));
        inflaterView.findViewById(R.id.btn_status_PS1Run).setOnTouchListener(new MYServiceOnCheckedChangeListener(ServiceOutputEnum.PS1));
        inflaterView.findViewById(R.id.btn_status_PS2Run).setOnTouchListener(new MYServiceOnCheckedChangeListener(ServiceOutputEnum.PS2));
        inflaterView.findViewById(R.id.btn_status_PS3Run).setOnTouchListener(new MYServiceOnCheckedChangeListener(ServiceOutputEnum.PS3));
        inflaterView.findViewById(R.id.btn_status_PS4Run).setOnTouchListener(new MYServiceOnCheckedChangeListener(ServiceOutputEnum.PS4));

        return inflaterView;
    }

    /**
     * ConfigUpdateTask calls this hook. It only redraws the status views.
     */
    @Override
    public void updateConfig() {
        updateStatus();
    }

    /**
     * Each run starts one ConfigUpdateTask with this fragment as callback and queues itself again
     * 500 ms later. The next run is queued as soon as execute returns.
     */
    private final Runnable runnableUpdateStatus = new Runnable() {
        @Override
        public void run() {
            // Guards against a run that was already queued when stopTimer cleared the flag.
            if (!active) return;
            Log.d("Timer", "config update start");
            new ConfigUpdateTask(StatusSettingsFragment.this, "").execute();
            if (active) // Reschedule only while the timer is still running
                myhandler.postDelayed(this, 500);
        }
    };
    /**
     * Written by startTimer and stopTimer, and read by the runnable before it starts a task and
     * before it reschedules.
     */
    private boolean active = false;

    /**
     * Posts the first run immediately. Each call adds another chain, so two calls without
     * stopTimer between them make two interleaved 500 ms chains.
     */
    public void startTimer(){
        active = true;
        myhandler.post(runnableUpdateStatus);
    }
    public void stopTimer(){
        active = false;
        Log.d("MainActivity", "onPause()");
        // removeCallbacks drops every pending post of this runnable, so stopTimer ends all chains
        // started by startTimer.
        myhandler.removeCallbacks(runnableUpdateStatus);
    }

    public void updateStatus()
    {
        // Returns before onCreateView has set rootView. After that, every call rewrites all
        // fields, and the time line shows the device clock at redraw. The UVC runtime is divided
        // by 1000·60·60, so 7,200,000 displays as 2.
        if(rootView==null) return;
        ((TextView)rootView.findViewById(R.id.txt_status_time)).setText(getString(R.string.status_time,  new Date().toString()));

        ((TextView)rootView.findViewById(R.id.txt_status_Deckel)).setText(getString(R.string.status_lid, FilterControl.Config.Filter.DeckelSensor.V()));
        ((TextView)rootView.findViewById(R.id.txt_status_Schwimmer_oben)).setText(getString(R.string.status_sensor_upper, FilterControl.Config.Filter.UpperSensor.V()));
        ((TextView)rootView.findViewById(R.id.txt_status_Schwimmer_unten)).setText(getString(R.string.status_sensor_lower, FilterControl.Config.Filter.LowerSensor.V()));
        ((TextView)rootView.findViewById(R.id.txt_status_Schwimmer_info)).setText(getString(R.string.status_sensor_info, FilterControl.Config.Filter.InfoSensor.V()));
        ((TextView)rootView.findViewById(R.id.txt_status_Niveau)).setText(getString(R.string.status_niveau_value, FilterControl.Config.Niveau.SensorAnalogValue.V()));

        ((TextView)rootView.findViewById(R.id.txt_status_Version_APP)).setText(getString(R.string.status_app_version, "5478", BuildConfig.BUILD_IDENT));
        ((TextView)rootView.findViewById(R.id.txt_status_Version_Steuerung)).setText(getString(R.string.status_control_version, FilterControl.Config.Version.V()));
        ((TextView)rootView.findViewById(R.id.txt_status_HwID)).setText(getString(R.string.status_hardwareid, FilterControl.Config.HardwareID.V()));
        ((TextView)rootView.findViewById(R.id.txt_status_UVC)).setText(getString(R.string.status_uvc_coutner, FilterControl.Config.Filter.UVRuntime.V() / 1000L / 60L / 60L));

    }

    /**
     * Connection outcomes cause no UI change on this screen.
     */
    @Override
    public void successConnect() {
    }

    @Override
    public void failedConnect() {

    }

    /**
     * Maps a press on one output button to a "true" service command and a release or cancel to
     * "false". The path is built as service/<code>/<output>/<state>.
     */
    private class MYServiceOnCheckedChangeListener implements View.OnTouchListener {
        private final ServiceOutputEnum name;

        MYServiceOnCheckedChangeListener(final ServiceOutputEnum name) {
            this.name = name;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Views that are not CompoundButtons are ignored, but the event is still passed on.
            if (view instanceof CompoundButton) {

                final CompoundButton c = (CompoundButton) view;

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Checked on press so that the button shows as on while it is held.
                    c.setChecked(true);
                    myhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            new ConfigUpdateTask(null, "service/" + serviceCode + "/" +name + "/" +Boolean.toString(true)).execute();
                        }
                    });
                    Log.d("Pressed", "Button pressed");
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // a cancelled press is no click, which would uncheck the button
                    if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) c.setChecked(false);
                    // Both release and cancel send "false", so the output turns off whichever way
                    // the touch ends.
                    myhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            new ConfigUpdateTask(null, "service/" + serviceCode + "/" +name + "/" + Boolean.toString(false)).execute();
                        }
                    });
                    Log.d("Released", "Button released");
                }
            }
            // Returning false lets the view handle the event itself. On ACTION_UP the normal click
            // toggles the button back from checked to unchecked, and on ACTION_CANCEL no click
            // happens, which is why that branch unchecks the button by hand.
            return false;
        }
    }

}
