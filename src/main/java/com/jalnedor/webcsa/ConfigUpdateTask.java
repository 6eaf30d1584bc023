package com.jalnedor.webcsa;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Sends one command to the current FilterControl off the UI thread, then tells the callback (if
 * any) on the UI thread whether the controller answered.
 */
public class ConfigUpdateTask extends AsyncTask<String, Void, Boolean> {
    private final IConfigUpdateUICall callback;
    private final String command;

    public ConfigUpdateTask(IConfigUpdateUICall callback, String command) {
        this.callback = callback;
        this.command = command;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Log.d("ConfigUpdateTask", "command: " + command);
        return FilterControl.FilterControl.send(command);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback == null) return;
        if (success) {
            callback.successConnect();
            callback.updateConfig();
        } else {
            callback.failedConnect();
        }
    }

    public interface IConfigUpdateUICall {
        void updateConfig();

        void successConnect();

        void failedConnect();
    }
}
