/*
 * Runs a step-by-step setup wizard that opens a phone hotspot, waits for a filter controller to
 * join it, and then configures that controller through a series of remote requests. A single step
 * field records where the wizard is. The Next, Save and Skip buttons, and the completion callbacks
 * of each ConfigUpdateTask, move it forward by setting step and calling nextStep. Most callback
 * classes act only while step still holds the value that started their request, so a late reply
 * cannot move the wizard twice. A controller that is already configured sends the user straight to
 * MainActivity; otherwise the wizard ends by enabling the controller's wireless, restoring the
 * phone's Wi-Fi and opening LoginActivity.
 */
package com.jalnedor.webcsa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnedor.csa.Resources.Obj.FilterConfigEnum;
import com.jalnedor.webcsa.Tools.ApManager;
import com.jalnedor.webcsa.Tools.Server;

import java.net.InetAddress;

/**
 * Listens for new connections from the Server and receives the testWLAN callback, and is also the
 * settings fragment's listener; its own successConnect, failedConnect and onFragmentInteraction do
 * nothing.
 */
public class SetupActivity extends AppCompatActivity implements Server.ServerEvents, ConfigUpdateTask.IConfigUpdateUICall, NetworkSettingsFragment.OnFragmentInteractionListener {

    /**
     * Wizard positions in the order nextStep walks them. TASK4b fetches the visible hotspots after
     * the filter mode is set, and TASK9b is where Skip enters to bypass the wireless setup.
     */
    private enum Step{
        TASK1,
        TASK2,
        TASK3,
        TASK4,
        TASK4b,
        TASK5,
        TASK6,
        TASK7,
        TASK8,
        TASK9,
        TASK9b,
        TASK10,
        TASK11,
        TASK12
    }
    /**
     * Starts at the permission check and is changed by nextStep, the Skip listener, updateConfig
     * and the callback classes.
     */
    private Step step = Step.TASK1;

    private boolean wifiState = false;
    private TextView textDescription;
    private Button nextButton;
    private Server server;
    /**
     * Address of the device that joined the hotspot, written by newConnection before
     * nextConnection reads it.
     */
    private InetAddress inetAddress;
    private ApManager ap;
    private Button wifisaveButton;
    private TextView txtWirelessSSID;
    private TextView txtWirelessPWD;
    private CheckBox chkAutoUpdate,chkSync;
    private ProgressBar progress;

    /**
     * Built with no Looper argument during field setup on the main thread, so the runnables posted
     * to it run on the UI thread. These include each request start and the 5-second TASK8 delay.
     */
    private final Handler    myhandler = new Handler();

    @Override
    public void newConnection(InetAddress address) {
        inetAddress=address;
        runOnUiThread(nextConnection);
    }

  private final Runnable nextConnection = new Runnable() {
      public void run() {
          textDescription.setText(R.string.setup_task4);
          // csaIP is kept so that TASK10 can fall back to it when the wireless test returns no
          // address, and the shared FilterControl is replaced with one pointed at this address
          // before the check request is sent.
          csaIP=inetAddress.getHostAddress();
          FilterControl.FilterControl=new FilterControl(false, csaIP, "admin","admin");
          // Posting through the handler starts the empty-command check after this runnable has
          // returned.
          myhandler.post(new Runnable() {
              @Override
              public void run() {
              new ConfigUpdateTask(new CHECK(), "").execute();
              }
          });
      }
  };

    @Override
    public void updateConfig() {
        if (step==Step.TASK7)
        {
            step = Step.TASK8;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nextStep();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        textDescription=findViewById(R.id.txt_taskdescription);
        nextButton=findViewById(R.id.btn_task_next);
        View.OnClickListener nextListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        };
        nextButton.setOnClickListener(nextListener);

        wifisaveButton=findViewById(R.id.btn_settings_save);
        // Save shares the Next listener, so a Save press while step is TASK6 sends the wireless
        // settings.
        wifisaveButton.setOnClickListener(nextListener);

        Button skipper = findViewById(R.id.btn_task_skip);
        // Skip jumps to TASK9b, which hides the wireless form and sets TASK10, so the next Next
        // press sends setConfig.
        skipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step=Step.TASK9b;
                nextStep();
            }
        });

        txtWirelessSSID = findViewById(R.id.txtWirelessSSID);
        txtWirelessSSID.setText(R.string.default_Wifi_SSID);

        txtWirelessPWD = findViewById(R.id.txtWirelessPWD);
        txtWirelessPWD.setText(R.string.default_Wifi_PWD);

        chkAutoUpdate = findViewById(R.id.chkAutoUpdate);
        chkAutoUpdate.setChecked(true);

        chkSync = findViewById(R.id.chkOnline);
        chkSync.setChecked(true);

        // The network settings fragment stays hidden until TASK5 shows it; TASK9 and TASK9b hide
        // it again.
        fragment=(NetworkSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.getView().setVisibility(View.GONE);

        progress=findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        Spinner sprFilterMode = findViewById(R.id.sprFilterMode);
        final ArrayAdapter<CharSequence> filterModeAdapter = ArrayAdapter.createFromResource(this,
                R.array.FilterMode, android.R.layout.simple_spinner_dropdown_item);

        sprFilterMode.setAdapter(filterModeAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (server!=null)
        {
            server.onDestroy();
        }

        if (ap != null) {
            ap.turnWifiApOff();
        }
    }

    private void makeToast(int messageId) {
        Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the first request sent to a newly joined controller; unlike the other callback
     * classes it does not check step.
     */
    private class CHECK implements ConfigUpdateTask.IConfigUpdateUICall {
        @Override
        public void updateConfig() {

        }

        @Override
        public void successConnect() {
            server.onDestroy();
            if (FilterControl.Config.CONFIGURED.V()){
                SharedPreferences.Editor editor = S.Pref.edit();
                editor.putString("connect_ip", FilterControl.FilterControl.getIP());
                editor.putBoolean("auto_connect", false);
                editor.putBoolean("cloud_connect", false);
                editor.apply();

                Intent welcomeIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(welcomeIntent);
            }
            else {
                textDescription.setText(R.string.setup_task4);
                findViewById(R.id.sprFilterMode).setVisibility(View.VISIBLE);
                findViewById(R.id.lblFilterMode).setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
                progress.setVisibility(View.GONE);
                step = Step.TASK4;
            }
        }

        @Override
        public void failedConnect() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    makeToast(R.string.toast_notfound_csa);
                }
            });
        }
    }



    /**
     * The activity-level results of testWLAN are ignored; only its updateConfig callback advances
     * the wizard.
     */
    @Override
    public void successConnect() {
    }

    @Override
    public void failedConnect() {
    }

    /**
     * Result of the FilterConfig request from TASK4. Success moves to TASK4b; failure calls
     * nextStep with step still at TASK4, which reads the spinner and sends the request again.
     */
    private class FILTERCONFIG implements ConfigUpdateTask.IConfigUpdateUICall {
        @Override
        public void updateConfig() {
        }

        @Override
        public void successConnect() {
            if (step==Step.TASK4) {
                step = Step.TASK4b;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextStep();
                    }
                });
            }
        }

        @Override
        public void failedConnect() {
            if (step==Step.TASK4) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextStep();
                    }
                });
            }
        }
    }
    /**
     * Result of getOpenWifiHotspots. Success moves to TASK5; failure reruns TASK4b, which asks
     * again, so the wizard repeats this request until it succeeds.
     */
    private class VISIBLEWIFI implements ConfigUpdateTask.IConfigUpdateUICall {
        @Override
        public void updateConfig() {
        }

        @Override
        public void successConnect() {
            if (step==Step.TASK4b) {
                    step = Step.TASK5;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nextStep();
                        }
                    });

            }
        }

        @Override
        public void failedConnect() {
            if (step==Step.TASK4b) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextStep();
                    }
                });
            }
        }
    }
    /**
     * Result of saveWireless. Success moves to TASK7 to start the wireless test; failure goes back
     * to TASK5, which shows the form again and re-enables its buttons.
     */
    private class SAVEWIRELESS implements ConfigUpdateTask.IConfigUpdateUICall {
        @Override
        public void updateConfig() {
        }

        @Override
        public void successConnect() {
            if (step==Step.TASK6) {
                step = Step.TASK7;
                nextStep();
            }
        }

        @Override
        public void failedConnect() {
            if (step==Step.TASK6) {
                step = Step.TASK5;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextStep();
                    }
                });
            }
        }
    }

    /**
     * Result of the empty-command request sent 5 seconds into TASK8. Success moves to TASK9;
     * failure reruns TASK8, which waits another 5 seconds and tries again.
     */
    private class RECONNECT implements ConfigUpdateTask.IConfigUpdateUICall {
        @Override
        public void updateConfig() {
        }

        @Override
        public void successConnect() {
            if (step==Step.TASK8) {
                step = Step.TASK9;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextStep();
                    }
                });
            }
        }

        @Override
        public void failedConnect() {
            if (step==Step.TASK8) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextStep();
                    }
                });
            }
        }
    }

    /**
     * Result of setConfig. On failure step stays at TASK10 and Next is re-enabled, so the next
     * press sends the request again.
     */
    private class SETCONFIG implements ConfigUpdateTask.IConfigUpdateUICall {
        @Override
        public void updateConfig() {
        }

        @Override
        public void successConnect() {
            if (step==Step.TASK10) {
                step = Step.TASK11;
                nextStep();
            }
        }

        @Override
        public void failedConnect() {
            if (step==Step.TASK10) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Success moves to TASK12. Failure does nothing, which leaves Next disabled and step at
     * TASK11.
     */
    private class ENABLEWIRELESS implements ConfigUpdateTask.IConfigUpdateUICall {
        @Override
        public void updateConfig() {
        }

        @Override
        public void successConnect() {
            if (step==Step.TASK11) {
                step = Step.TASK12;
                nextStep();
            }
        }

        @Override
        public void failedConnect() {
        }
    }

    /**
     * The controller's address on the hotspot; empty until newConnection runs.
     */
    String csaIP ="";
    /**
     * Runs the action for the current step. Each case either sets the following step itself or
     * leaves that to the callback of the request it starts, so one call performs one stage.
     */
    private void nextStep() {
        switch (step) {
            case TASK1:
                // Without write-settings permission the system settings page is opened and step
                // stays TASK1, so the next press checks the permission again. Below Android 6 the
                // permission is granted at install.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.System.canWrite(getApplicationContext())) {
                    Log.i("APTest", "canWrite");

                    step = Step.TASK2;
                    textDescription.setText(R.string.setup_task2);
                } else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case TASK2:
                // Next stays disabled from here until CHECK finds the controller unconfigured and
                // re-enables it.
                nextButton.setEnabled(false);
                progress.setVisibility(View.VISIBLE);
                // The Wi-Fi state is read before the hotspot is created.
                ap=new ApManager(getApplicationContext());
                wifiState=ap.isWifiEnabled();
                ap.createNewNetwork("SetupHotspot","YOUR_HOTSPOT_PASSWORD");
                // The Server reports a joining device through newConnection; that path, not a
                // button, takes the wizard out of TASK3.
                server=new Server(this);
                textDescription.setText(R.string.setup_task3);
                step = Step.TASK3;
                break;
            // A Next press while waiting for the controller does nothing.
            case TASK3:
                break;
            case TASK4:
                FilterConfigEnum fce = null;
                Spinner sprFilterMode = findViewById(R.id.sprFilterMode);
                // The spinner position picks the filter mode. Positions 1, 2 and 3 map to the
                // three named cases; any other value, including 0 or -1 for no selection, gives
                // Trommel. Example: position 2 sends "FilterConfig/" followed by EBF's toString.
                switch (sprFilterMode.getSelectedItemPosition()) {
                    case 1:
                        fce = FilterConfigEnum.Trommel_gepumpt;
                        break;
                    case 2:
                        fce = FilterConfigEnum.EBF;
                        break;
                    case 3:
                        fce = FilterConfigEnum.EBF_gepumpt;
                        break;
                    default:
                        fce = FilterConfigEnum.Trommel;
                        break;
                }
                final FilterConfigEnum efce = fce;
                // The final copy efce lets the anonymous runnable capture the chosen mode.
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(new FILTERCONFIG(), "FilterConfig/" + efce.toString()).execute();
                    }
                });
                //Set FilterConfig
                nextButton.setEnabled(false);
                progress.setVisibility(View.VISIBLE);
                break;
            case TASK4b:
                    //getVisibleWifi
                    myhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            new ConfigUpdateTask(new VISIBLEWIFI(), "getOpenWifiHotspots").execute();
                        }
                    });
                break;
            // Swaps Next for Skip and Save and shows the settings fragment. From here Save drives
            // nextStep until TASK9 or Skip brings Next back.
            case TASK5:
                findViewById(R.id.sprFilterMode).setVisibility(View.GONE);
                findViewById(R.id.lblFilterMode).setVisibility(View.GONE);
                findViewById(R.id.btn_task_next).setVisibility(View.GONE);
                findViewById(R.id.btn_task_skip).setVisibility(View.VISIBLE);
                // after a failed save TASK6 left both disabled
                findViewById(R.id.btn_task_skip).setEnabled(true);
                wifisaveButton.setEnabled(true);

                if (fragment.getView()!=null) {
                    fragment.getView().setVisibility(View.VISIBLE);
                }
                textDescription.setText(R.string.setup_task6);
                progress.setVisibility(View.GONE);
                step = Step.TASK6;
                break;
            // Sends three requests. The autoUpdate and onlineMode flags go without a callback,
            // then the SSID and password go to saveWireless, and only that last result decides the
            // next step. Example: both boxes checked gives autoUpdate/true and onlineMode/true.
            case TASK6:
                wifisaveButton.setEnabled(false);
                findViewById(R.id.btn_task_skip).setEnabled(false);
                progress.setVisibility(View.VISIBLE);
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(null, "autoUpdate/" + Boolean.toString(chkAutoUpdate.isChecked())).execute();
                        new ConfigUpdateTask(null, "onlineMode/" + Boolean.toString(chkSync.isChecked())).execute();
                        new ConfigUpdateTask(new SAVEWIRELESS(), "saveWireless/" + txtWirelessSSID.getText().toString() + "/" + txtWirelessPWD.getText().toString()).execute();
                    }
                });
                break;
            // Passes the activity as the callback, so its updateConfig moves the wizard to TASK8.
            case TASK7:
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(SetupActivity.this, "testWLAN").execute();
                    }
                });
                break;
            case TASK8:

                textDescription.setText(R.string.setup_task8);

                // Waits 5000 ms before the reconnect request. Because RECONNECT failure reruns
                // this case, attempts repeat every 5 seconds.
                myhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(new RECONNECT(), "").execute();
                    }
                }, 5000);
                break;
            case TASK9:
                // An empty WLANTEST_IP means the wireless test gave no address. The wizard shows
                // an error and returns to TASK6 with Save enabled, so the settings can be changed
                // and sent again.
                String ip = FilterControl.Config.Network.WLANTEST_IP.V();
                if (FilterControl.Config.Network.WLANTEST_IP.V().equals("")) {
                    textDescription.setText(R.string.setup_task9_err);
                    wifisaveButton.setEnabled(true);
                    step = Step.TASK6;
                    break;
                }
                else
                {
                    textDescription.setText(R.string.setup_task9);
                }
            // TASK9 with an address falls through to here; the step test keeps the TASK9 text
            // instead of the skip text.
            case TASK9b:
                if (step == Step.TASK9b) {
                    textDescription.setText(R.string.setup_task9b);
                }
                if (fragment.getView()!=null) {
                    fragment.getView().setVisibility(View.GONE);
                }
                findViewById(R.id.btn_task_skip).setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                nextButton.setEnabled(true);
                step = Step.TASK10;
                break;
            // Preferences are written right after setConfig is posted, without waiting for its
            // result.
            case TASK10:
                nextButton.setEnabled(false);
                progress.setVisibility(View.VISIBLE);
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(new SETCONFIG(), "setConfig").execute();
                    }
                });
                SharedPreferences.Editor editor = S.Pref.edit();
                ip = FilterControl.Config.Network.WLANTEST_IP.V();
                // When WLANTEST_IP is empty, as after Skip, csaIP from the hotspot connection is
                // stored; otherwise the WLANTEST_IP value itself is stored. auto_connect is set to
                // true for later launches.
                editor.putString("connect_ip", (ip!=null && ip.isEmpty()) ? csaIP : ip);
                editor.putBoolean("auto_connect", true);
                editor.putBoolean("cloud_connect", false);
                editor.putString("DAO", "");
                editor.apply();


                break;
            // Reached only from SETCONFIG success, not from a button.
            case TASK11:
                myhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ConfigUpdateTask(new ENABLEWIRELESS(), "enableWireless").execute();
                    }
                });

                break;
            case TASK12:
                // Sleeps about 3 seconds in total on the calling thread while turning the hotspot
                // off and Wi-Fi back on, and only then opens the login screen.
                try {
                    Thread.sleep(500);
                    ap.turnWifiApOff();
                    Thread.sleep(500);
                    ap.turnWifiOn();
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(loginIntent);
                break;
            default:
                break;
        }

    }

    private NetworkSettingsFragment fragment;


    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
