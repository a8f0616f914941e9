/*
 * Stand-in for the file chooser dialog library (outside code that no registry here serves),
 * with the members SettingsActivity calls: with(context), withFilter(directoriesOnly,
 * showHidden), withStartFile(startPath), withChosenListener(listener), build() and show(). It
 * lists folders and files with the app's own com.soltanix FileListAdapter and ExtensionFileFilter;
 * a tap on a folder (or "..") walks into it, a tap on a file hands it to the listener, and in
 * directory mode "Choose" hands on the folder shown.
 */
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnetix.astrology.R;
import com.soltanix.ExtensionFileFilter;
import com.soltanix.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ChooserDialog {
	public interface Result {
		void onChoosePath(String path, File pathFile);
	}

	Context context;
	boolean directoriesOnly;
	boolean showHidden;
	File folder;
	Result listener;
	AlertDialog dialog;
	final List<File> entries = new ArrayList<File>();
	FileListAdapter adapter;

	public ChooserDialog with(Context context) {
		this.context = context;
		return this;
	}

	public ChooserDialog withFilter(boolean directoriesOnly, boolean showHidden) {
		this.directoriesOnly = directoriesOnly;
		this.showHidden = showHidden;
		return this;
	}

	public ChooserDialog withStartFile(String startPath) {
		folder = new File(startPath);
		return this;
	}

	public ChooserDialog withChosenListener(Result listener) {
		this.listener = listener;
		return this;
	}

	public ChooserDialog build() {
		adapter = new FileListAdapter(context, entries, R.layout.file_list_row, null);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = entries.get(position);
				if (file == null) {
					open(folder.getParentFile());
				} else if (file.isDirectory()) {
					open(file);
				} else {
					dialog.dismiss();
					listener.onChoosePath(file.getAbsolutePath(), file);
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(folder.getPath())
				.setView(list).setNegativeButton("Cancel", null);
		if (directoriesOnly) {
			builder.setPositiveButton("Choose", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					listener.onChoosePath(folder.getAbsolutePath(), folder);
				}
			});
		}
		dialog = builder.create();
		open(folder);
		return this;
	}

	public ChooserDialog show() {
		dialog.show();
		return this;
	}

	void open(File dir) {
		if (dir == null) {
			return;
		}
		folder = dir;
		File[] files = dir.listFiles(new ExtensionFileFilter(directoriesOnly, showHidden, (String[]) null));
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File x, File y) {
				if (x.isDirectory() != y.isDirectory()) {
					return x.isDirectory() ? -1 : 1;
				}
				return x.getName().compareToIgnoreCase(y.getName());
			}
		});
		entries.clear();
		if (dir.getParentFile() != null) {
			entries.add(null);
		}
		entries.addAll(Arrays.asList(files));
		adapter.notifyDataSetChanged();
		dialog.setTitle(dir.getPath());
	}
}
