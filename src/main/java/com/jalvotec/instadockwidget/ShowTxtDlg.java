/*
 * Shows a cancelable alert dialog whose message is the text of an asset file. show builds the
 * dialog and readAsset supplies the message. Cancelling the dialog finishes the activity and
 * starts it again with its own launching intent.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

class ShowTxtDlg {

    static boolean show(final Activity activity, String dlgtitle, String asset) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dlgtitle);
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                builder.create().dismiss();
                activity.finish();
                activity.startActivity(activity.getIntent());
            }
        });
        builder.setMessage(readAsset(activity, asset));
        builder.create().show();
        return true;
    }

    private static void refuse(Activity activity) {
        activity.finish();
    }

    /**
     * Reads the asset line by line and adds a newline after each line, so a file holding "a\nb"
     * comes back as "a\nb\n". Any IOException while opening or reading gives an empty message, and
     * the finally block closes the reader on both paths.
     */
    private static CharSequence readAsset(Activity activity, String asset) {
        BufferedReader in = null;
        try {
            try {
                in = new BufferedReader(new InputStreamReader(activity.getAssets().open(asset)));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = in.readLine();
                    if (line == null) {
                        return sb;
                    }
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                return "";
            }
        } finally {
            closeStream(in);
        }
    }

    /**
     * Takes null because the reader is still null when opening the asset throws. Close failures
     * are ignored.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    interface OnEulaAgreedTo {
        void onEulaAgreedTo();
    }
}
