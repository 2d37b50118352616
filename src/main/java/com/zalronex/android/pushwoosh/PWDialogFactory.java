/*
 * Builds an alert dialog from a push notification intent. The JSON string in the
 * "pw_data_json_string" extra gives the message through its "title" field, shown under a fixed
 * title with a Close button that dismisses the dialog. createDialog returns null when the intent
 * is null, lacks that extra, or its JSON cannot be parsed or has no "title" field, so callers must
 * check for null.
 */
package com.zalronex.android.pushwoosh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PWDialogFactory {

    public Dialog createDialog(Context context, Intent i) {
        Dialog result = null;
        if (i != null && i.hasExtra("pw_data_json_string")) {
            Bundle b = i.getExtras();
            String json = b.getString("pw_data_json_string");
            try {
                JSONObject o = new JSONObject(json);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Cookbook message").setMessage(o.getString("title"));
                builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                result = builder.create();
            } catch (JSONException e) {
                e.printStackTrace();
                //unable to parse data
            }
        }

        return result;
    }


    /**
     * Returns a new factory on each call.
     */
    public static PWDialogFactory getSimpleFactory(Context context) {
        return new PWDialogFactory();
    }
}
