package callbacks;

import com.torvevel.vault.keepsafe.filepicker.activity.NormalFilePickActivity;

import adapters.NormalFileAdapter;
import entity.NormalFile;

/**
 * Carries a file picker event to the activity; the id says which. 7: a file was picked or unpicked.
 */
public final class DispatchCallback implements NormalFileAdapter.OnSelectStateListener {

    public final NormalFilePickActivity activity;
    public final int id;

    public DispatchCallback(NormalFilePickActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onSelectStateChanged(boolean state, NormalFile file) {
        switch (id) {
            case 7:
                if (state) {
                    activity.mSelectedList.add(file);
                    activity.selectedCount++;
                } else {
                    activity.mSelectedList.remove(file);
                    activity.selectedCount--;
                }
                break;
            default:
                break;
        }
    }
}
