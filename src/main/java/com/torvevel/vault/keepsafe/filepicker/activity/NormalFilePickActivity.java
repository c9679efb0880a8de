/*
 * Lists files for the user to pick and returns the picks to the caller. onCreate reads the limit,
 * suffix filter and folder-list flag from the launching intent and builds a folder popup only when
 * asked. It then starts a loader whose callbacks receive the suffixes and wires a list adapter
 * capped at the limit. The confirm menu item sends mSelectedList back with RESULT_OK; home closes
 * without setting a result.
 */
package com.torvevel.vault.keepsafe.filepicker.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import callbacks.DispatchCallback;

import com.torvevel.vault.keepsafe.R;

import media.MediaLoader;

import java.util.ArrayList;

import adapters.FolderListAdapter;
import adapters.NormalFileAdapter;

import entity.NormalFile;

import loader.FileLoaderCallbacks;

import widget.FolderListPopup;
import widget.ListItemDecoration;

public class NormalFilePickActivity extends BaseActivity {

    public NormalFileAdapter adapter;
    /**
     * Selection limit from the "MaxNumber" extra, defaulting to 9, and passed to the adapter.
     */
    public int maxNumber;
    public int selectedCount = 0;
    public ProgressBar progressBar;
    public FolderListPopup folderPopup;
    public String[] suffixes;
    public boolean needFolderList;
    /**
     * Picked files sent back on confirm; nothing in this class adds to it.
     */
    public final ArrayList<NormalFile> mSelectedList = new ArrayList<>();
    public RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal_file_pick);
        setupToolbar(getToolbar(),this);
        maxNumber = getIntent().getIntExtra("MaxNumber", 9);
        suffixes = getIntent().getStringArrayExtra("Suffix");
        needFolderList = getIntent().getBooleanExtra("isNeedFolderList", false);
        // The folder popup exists only when the caller set "isNeedFolderList"; otherwise
        // folderPopup stays null.
        if(needFolderList){
            folderPopup = new FolderListPopup();
            // Fills the popup's views and window only if it has no window yet. The folder adapter
            // starts with an empty list.
            if (folderPopup.popupWindow == null) {
                folderPopup.contentView = LayoutInflater.from(this).inflate(R.layout.vw_layout_folder_list, null);
                folderPopup.recyclerView = folderPopup.contentView.findViewById(R.id.rv_folder);
                folderPopup.adapter = new FolderListAdapter(this, new ArrayList<>());
                folderPopup.recyclerView.setAdapter(folderPopup.adapter);
                folderPopup.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                folderPopup.contentView.setFocusable(true);
                folderPopup.contentView.setFocusableInTouchMode(true);
                folderPopup.popupWindow = new PopupWindow(folderPopup.contentView);
                // Color 0 is fully transparent, so only the inflated layout shows. Being focusable
                // lets the popup take key and touch focus.
                folderPopup.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                folderPopup.popupWindow.setFocusable(true);
                folderPopup.popupWindow.setOutsideTouchable(false);
                folderPopup.popupWindow.setTouchable(true);
            }
        }
        MediaLoader mediaLoader = new MediaLoader(this);
        FileLoaderCallbacks dataCallback = new FileLoaderCallbacks(this,mediaLoader,suffixes);
        // Loader id 3. Its callbacks get this activity, the media loader and the suffix filter,
        // which is null when the "Suffix" extra is absent.
        getSupportLoaderManager().initLoader(3, dataCallback);

        recyclerView = findViewById(R.id.rv_file_pick);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new ListItemDecoration(this));
        adapter = new NormalFileAdapter(this,maxNumber);
        recyclerView.setAdapter(adapter);

        // Selection events from the adapter are routed through a DispatchCallback bound to this
        // activity.
        adapter.selectListener = new DispatchCallback(this, 7);

        progressBar =  findViewById(R.id.pb_file_pick);
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filepicker_menu, menu);
        return true;
    }

    /**
     * Every item, known or not, is reported as handled by returning true.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.nav_confirm:
                Intent data = new Intent();
                // The list travels under the "mSelectedList" key; an empty list is sent as is.
                data.putParcelableArrayListExtra("mSelectedList", mSelectedList);
                setResult(RESULT_OK, data);
                finish();
                break;
            case android.R.id.home:
                // Finishing without setResult leaves the result as RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
