/*
 * Handles a long press on an intruder photo card by asking for confirmation and, on OK, deleting
 * the photo file at the position captured when the card was bound. The path is removed from the
 * adapter's list and observers are notified only when the file delete succeeds; if it fails,
 * nothing changes and no message is shown.
 */
package app.gallery.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.torvevel.vault.keepsafe.R;

import java.io.File;

public class FileDeleteListener implements View.OnLongClickListener{
    public final IntruderPhotoAdapter adapter;
    /**
     * Fixed at construction; each bind creates a new listener, so after observers rebind the card
     * it carries the current position.
     */
    public final int position;

    public FileDeleteListener(IntruderPhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(adapter.context);
        deleteDialogBuilder.setTitle(R.string.msg_attention);
        deleteDialogBuilder.setMessage(adapter.context.getString(R.string.confirm_delete_image));
        deleteDialogBuilder.setPositiveButton(adapter.context.getString(R.string.ok_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(adapter.paths.get(position).toString());
                boolean deleted = file.delete();
                if (deleted) {
                    String msgString = "Deleted :"+file.getName();
                    Toast.makeText(adapter.context, msgString, Toast.LENGTH_SHORT).show();
                    adapter.paths.remove(position);
                    adapter.mObservable.notifyChanged();
                }
            }
        });
        deleteDialogBuilder.setNegativeButton(adapter.context.getString(R.string.button_back), null);
        // Not cancelable, so only OK or the back button closes the dialog.
        deleteDialogBuilder.setCancelable(false);
        AlertDialog alert = deleteDialogBuilder.create();
        alert.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
