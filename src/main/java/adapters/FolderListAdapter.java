package adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders that hold the file picker's files, one row each, for the folder popup.
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> {

    public final Context context;
    public final ArrayList<String> folders;

    public FolderListAdapter(Context context, ArrayList<String> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void refresh(List<String> list) {
        folders.clear();
        folders.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        TextView row = new TextView(parent.getContext());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FolderViewHolder(row);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.name.setText(folders.get(position));
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public FolderViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
