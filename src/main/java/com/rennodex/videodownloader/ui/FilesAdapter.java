/*
 * Binds a list of files into RecyclerView rows. onCreateViewHolder inflates file_item, and
 * FileHolder looks up its two text views once for each row. onBindViewHolder then fills them for
 * the file at the position, with the name and the size formatted for the context's locale.
 */
package com.rennodex.videodownloader.ui;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennodex.videodownloader.R;

import java.io.File;
import java.util.List;

/**
 * One file_item row per file, with its name and size.
 */
public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.FileHolder> {

    private final Context context;
    /**
     * This is the caller's own list, kept by reference; changes to it show only after the adapter
     * is notified.
     */
    private final List<File> files;

    /**
     * list is the RecyclerView that shows the rows; it is set up by the caller.
     */
    public FilesAdapter(Context context, List<File> files, RecyclerView list) {
        this.context = context;
        this.files = files;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the row's layout params.
        return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        File file = files.get(position);
        holder.name.setText(file.getName());
        // length() is 0 for a file that no longer exists, so such a row reads 0 B.
        holder.size.setText(Formatter.formatFileSize(context, file.length()));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;

        FileHolder(View item) {
            super(item);
            name = item.findViewById(R.id.file_name);
            size = item.findViewById(R.id.file_size);
        }
    }
}
