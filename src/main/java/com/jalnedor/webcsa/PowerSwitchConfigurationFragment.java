/*
 * Shows and edits the settings of one of four power switches, chosen by the PowerSwitchEnum stored
 * in the fragment's argument bundle. onCreateView reads that switch's emergency setting, name and
 * trigger list from FilterControl.Config and fills the radio buttons, name field and list. Every
 * user edit is then passed to the host activity through OnListFragmentInteractionListener. The
 * fragment never writes the config itself. The licence dialog sends the entered code through a
 * ConfigUpdateTask, whose successConnect callback calls updateConfig to re-show the licensed or
 * unlicensed panel. onAttach must have set mListener before any view event fires, and onDetach
 * clears it.
 */
package com.jalnedor.webcsa;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnedor.csa.Resources.Obj.PowerSwitchEmergencySetting;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEnum;
import com.jalnedor.csa.Resources.Obj.PowerSwitchSettingsItem;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener} interface.
 */
public class PowerSwitchConfigurationFragment extends Fragment implements ConfigUpdateTask.IConfigUpdateUICall {

    /**
     * Bundle key under which newInstance stores the enum and onCreate reads it back.
     */
    private static final String ARG_POWERSWITCH_NUMBER = "powerswitchname";
    /**
     * Set once in onCreate. It picks which PS1..PS4 config block onCreateView reads and whether
     * the licence check in updateConfiginternal applies.
     */
    public PowerSwitchEnum powerSwitchEnum;
    /**
     * A Handler made with no Looper argument binds to the looper of the thread that constructs the
     * fragment. The licence dialog posts the ConfigUpdateTask start to it.
     */
    private final Handler myhandler = new Handler();
    /**
     * Inside the anonymous listeners below, "this" is the listener object, so this field is what
     * hands the fragment to mListener and ConfigUpdateTask.
     */
    private final PowerSwitchConfigurationFragment myself;
    /**
     * Host activity, assigned in onAttach and nulled in onDetach. All radio, name and new-item
     * events are reported through it.
     */
    private OnListFragmentInteractionListener mListener;

    private RecyclerView recyclerView;

    /**
     * The framework re-creates fragments through this no-argument constructor, so the switch must
     * come from the argument bundle, not from a constructor parameter.
     */
    public PowerSwitchConfigurationFragment() {
        myself = this;
    }

    /**
     * Use this factory rather than the constructor so the chosen switch is kept in the arguments
     * and survives re-creation.
     */
    public static PowerSwitchConfigurationFragment newInstance(PowerSwitchEnum psname) {
        PowerSwitchConfigurationFragment fragment = new PowerSwitchConfigurationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_POWERSWITCH_NUMBER, psname);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no enum under the key, powerSwitchEnum stays null and the next
        // line throws. The rest of the class can therefore assume it is non-null.
        if (getArguments() != null) {
            powerSwitchEnum = (PowerSwitchEnum) getArguments().getSerializable(ARG_POWERSWITCH_NUMBER);
        }
        if (powerSwitchEnum == null) throw new UnsupportedOperationException();

    }

    /**
     * Created in onCreateView. The new-item button asks it to create items.
     */
    public MyPowerSwitchConfigurationItemRecyclerViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // manager adds the view. The wiring below runs only when the root is a LinearLayout;
        // otherwise the bare view is returned.
        View view = inflater.inflate(R.layout.fragment_powerswitchconfigurationitem_list, container, false);

        // Set the adapter
        if (view instanceof LinearLayout) {
            Context context = view.getContext();
            PowerSwitchEmergencySetting pses;
            String title;
            List<PowerSwitchSettingsItem> items;

            // Reads the three config values of the selected switch. Any enum value not listed
            // falls back to the PS1 block.
            switch (powerSwitchEnum) {
                case PS1:
                    pses = FilterControl.Config.PowerSwitch.PS1.EmergencySetting.V();
                    title = FilterControl.Config.PowerSwitch.PS1.Name.V();
                    items = FilterControl.Config.PowerSwitch.PS1.Triggers.V();
                    break;
                case PS2:
                    pses = FilterControl.Config.PowerSwitch.PS2.EmergencySetting.V();
                    title = FilterControl.Config.PowerSwitch.PS2.Name.V();
                    items = FilterControl.Config.PowerSwitch.PS2.Triggers.V();
                    break;
                case PS3:
                    pses = FilterControl.Config.PowerSwitch.PS3.EmergencySetting.V();
                    title = FilterControl.Config.PowerSwitch.PS3.Name.V();
                    items = FilterControl.Config.PowerSwitch.PS3.Triggers.V();
                    break;
                case PS4:
                    pses = FilterControl.Config.PowerSwitch.PS4.EmergencySetting.V();
                    title = FilterControl.Config.PowerSwitch.PS4.Name.V();
                    items = FilterControl.Config.PowerSwitch.PS4.Triggers.V();
                    break;
                default:
                    pses = FilterControl.Config.PowerSwitch.PS1.EmergencySetting.V();
                    title = FilterControl.Config.PowerSwitch.PS1.Name.V();
                    items = FilterControl.Config.PowerSwitch.PS1.Triggers.V();
                    break;
            }
            // The stored setting is applied before the listeners are attached further down, so
            // this initial check does not reach mListener. Any value other than ON or PLAN shows
            // as Off.
            switch (pses) {
                case OFF:
                default:
                    ((RadioButton) view.findViewById(R.id.radio_powerswitch_emergency_off)).setChecked(true);
                    break;
                case ON:
                    ((RadioButton) view.findViewById(R.id.radio_powerswitch_emergency_on)).setChecked(true);
                    break;
                case PLAN:
                    ((RadioButton) view.findViewById(R.id.radio_powerswitch_emergency_plan)).setChecked(true);
                    break;
            }
            // One listener serves all three radio buttons and maps the button id to the setting
            // sent to mListener. An id outside the three cases is reported as OFF.
            CompoundButton.OnCheckedChangeListener col = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only the newly checked button reports. The button that gets unchecked in the
                    // same change calls with isChecked == false and is ignored.
                    if (isChecked) {
                        switch (compoundButton.getId()) {
                            case R.id.radio_powerswitch_emergency_off:
                            default:
                                mListener.onEmergencySettingChanged(myself, PowerSwitchEmergencySetting.OFF);
                                break;
                            case R.id.radio_powerswitch_emergency_on:
                                mListener.onEmergencySettingChanged(myself, PowerSwitchEmergencySetting.ON);
                                break;
                            case R.id.radio_powerswitch_emergency_plan:
                                mListener.onEmergencySettingChanged(myself, PowerSwitchEmergencySetting.PLAN);
                                break;
                        }
                    }
                }
            };
            ((RadioButton) view.findViewById(R.id.radio_powerswitch_emergency_off)).setOnCheckedChangeListener(col);
            ((RadioButton) view.findViewById(R.id.radio_powerswitch_emergency_on)).setOnCheckedChangeListener(col);
            ((RadioButton) view.findViewById(R.id.radio_powerswitch_emergency_plan)).setOnCheckedChangeListener(col);

            ((EditText) view.findViewById(R.id.txt_powerswitch_name)).setText(title);
            ((EditText) view.findViewById(R.id.txt_powerswitch_name)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // setText above runs before this watcher is added, so the loaded title is not
                // reported. After that, every edit sends the whole current text. Typing "Pump"
                // into an empty field gives four calls: "P", "Pu", "Pum", "Pump".
                @Override
                public void afterTextChanged(Editable editable) {
                    mListener.onPowerSwitchNameChanged(myself, editable.toString());
                }
            });

            // The adapter gets the trigger list read from the config, this fragment and the
            // listener, so it can report item events itself.
            recyclerView = view.findViewById(R.id.recyclerlist);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new MyPowerSwitchConfigurationItemRecyclerViewAdapter(items, this, mListener);
            recyclerView.setAdapter(adapter);

            view.findViewById(R.id.newitem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter creates the new entry, and the host receives it together with
                    // this fragment to tell which switch it belongs to.
                    PowerSwitchSettingsItem item = adapter.createNewItem();
                    mListener.onListFragmentInteraction(myself, item);
                }
            });

            // Shown while the switch is unlicensed. It opens a dialog that asks for a 20-character
            // code in groups of four.
            view.findViewById(R.id.btn_powerswitch_settings_not_licensed).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {

                    // view is the outer layout from onCreateView; the click parameter is named
                    // view1, so the outer view stays reachable here.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
                    alertDialogBuilder.setTitle("Lizenz Menü");

                    LinearLayout layout = new LinearLayout(view.getContext());
                    layout.setOrientation(LinearLayout.VERTICAL);


                    TextView text = new TextView(view.getContext());
                    text.setText("20 Stelligen FreischaltCode eingeben eingeben!\nFormat XXXX-XXXX-XXXX-XXXX-XXXX");
                    layout.addView(text);

                    final EditText input = new EditText(view.getContext());
                    // The visible-password variation shows the typed characters as they are.
                    input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    layout.addView(input);

                    alertDialogBuilder.setView(layout);

                    alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                                            // Posting to the handler starts the task after this
                                            // click callback returns. The path is
                                            // "PowerSwitchLicensed/" followed by the text as
                                            // typed; it is not checked against the format shown.
                                            // The task reports back through successConnect or
                                            // failedConnect.
                                            myhandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.i("RUN", "BAZINGA");
                                                    new ConfigUpdateTask(myself, "PowerSwitchLicensed/" + input.getText()).execute();
                                                }
                                            });
                                        }
                    });

                    alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            // Cancel closes the dialog without sending anything.
                            dialog.cancel();
                        }
                    });

                    alertDialogBuilder.show();
                }
            });


            // Applies the licence visibility once when the view is built. updateConfig repeats it
            // later.
            updateConfiginternal(view);
        }
        Log.d("PSFragment:onCreateView", powerSwitchEnum.toString());
        return view;
    }

    /**
     * Called by onAttach and by successConnect. On the first attach there is no view yet, and
     * getView() is null after the view is destroyed; in both cases nothing happens.
     */
    @Override
        public void updateConfig(){
        if (getView()!=null)
            updateConfiginternal(getView());
    }

    /**
     * Aktualisiere alle Views auf Grund der Daten aus FilterControl
     */
    private void updateConfiginternal(View view) {


        // PS1 always shows the licensed panel. PS2 to PS4 show it only while
        // FilterControl.Config.PowerSwitch.Licensed is true; otherwise they show the unlicensed
        // panel with the licence button.
        if (powerSwitchEnum==PowerSwitchEnum.PS1){
            view.findViewById(R.id.view_powerswitch_licensed).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_powerswitch_unlicensed).setVisibility(View.GONE);
        }else {
            if (FilterControl.Config.PowerSwitch.Licensed.V()) {
                view.findViewById(R.id.view_powerswitch_licensed).setVisibility(View.VISIBLE);
                view.findViewById(R.id.view_powerswitch_unlicensed).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.view_powerswitch_licensed).setVisibility(View.GONE);
                view.findViewById(R.id.view_powerswitch_unlicensed).setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * After a successful task, re-reads the Licensed flag so the panels match the current config.
     */
    @Override
    public void successConnect() {
        updateConfig();
    }

    /**
     * A failed task leaves the view unchanged.
     */
    @Override
    public void failedConnect() {

    }

    /**
     * The host must implement the listener, or attaching throws RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
            updateConfig();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * Clearing the reference drops the activity once it no longer hosts this fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Receives the item just created by the adapter after the new-item button is pressed.
         */
        void onListFragmentInteraction(PowerSwitchConfigurationFragment psw, PowerSwitchSettingsItem item);

        /**
         * Receives the setting of the radio button that has just become checked.
         */
        void onEmergencySettingChanged(PowerSwitchConfigurationFragment psw, PowerSwitchEmergencySetting pses);

        /**
         * Receives the whole name text after each change to the field.
         */
        void onPowerSwitchNameChanged(PowerSwitchConfigurationFragment psw, String name);
    }
}
