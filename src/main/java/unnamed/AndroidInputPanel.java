package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The Android text prompt (DialogHolder.currentPanel, set by AndroidLauncher): a dialog with one
 * edit box, opened on the UI thread. OK hands the text to callback.onSubmit, anything else
 * (Cancel, back, touching outside) to callback.onCancel; both run on the game thread before its
 * next frame (ActivityHost.push), where the field is safe to change.
 */
public class AndroidInputPanel extends DialogPanel {

    public final AndroidLauncher activity;
    /** The prompt shown last (null before the first). */
    public AlertDialog dialog;
    /** Its edit box. */
    public EditText edit;

    public AndroidInputPanel(AndroidLauncher activity) {
        this.activity = activity;
    }

    @Override
    public void showInput(final TextInput.Callback callback, final String title, final String text, final String hint) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                open(callback, title, text, hint);
            }
        });
    }

    public void open(final TextInput.Callback callback, String title, String text, String hint) {
        final EditText edit = this.edit = new EditText(this.activity);
        edit.setSingleLine(true);
        edit.setText(text);
        edit.setHint(hint);
        edit.setSelection(edit.getText().length());
        // One answer only: OK, or the cancel that dismissing the dialog reports.
        final boolean[] answered = new boolean[1];
        this.dialog = new AlertDialog.Builder(this.activity)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answered[0] = true;
                        final String answer = edit.getText().toString();
                        activity.push(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSubmit(answer);
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (answered[0]) {
                            return;
                        }
                        answered[0] = true;
                        activity.push(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    }
                })
                .create();
        this.dialog.show();
    }
}
