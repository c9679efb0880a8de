package widget;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import adapters.FolderListAdapter;

/**
 * Holds the parts of the file picker's folder popup; NormalFilePickActivity builds them.
 */
public class FolderListPopup {

    public PopupWindow popupWindow;
    public View contentView;
    public RecyclerView recyclerView;
    public FolderListAdapter adapter;
}
