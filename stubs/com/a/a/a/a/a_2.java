/*
 * Stand-in for the file chooser dialog library (outside code that no registry here serves),
 * under the names SettingsActivity calls: a(context), a(directoriesOnly, showHidden),
 * a(startPath), a(listener), a() to build and b() to show. It lists folders and files with the
 * app's own com.soltanix FileListAdapter and ExtensionFileFilter; a tap on a folder (or "..")
 * walks into it, a tap on a file hands it to the listener, and in directory mode "Choose" hands
 * on the folder shown.
 */
package com.a.a.a.a;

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

public class a_2 {
	public interface a_3 {
		void a(String path, File pathFile);
	}

	Context context;
	boolean directoriesOnly;
	boolean showHidden;
	File folder;
	a_3 listener;
	AlertDialog dialog;
	final List<File> entries = new ArrayList<File>();
	FileListAdapter adapter;

	public a_2 a(Context context) {
		this.context = context;
		return this;
	}

	public a_2 a(boolean directoriesOnly, boolean showHidden) {
		this.directoriesOnly = directoriesOnly;
		this.showHidden = showHidden;
		return this;
	}

	public a_2 a(String startPath) {
		folder = new File(startPath);
		return this;
	}

	public a_2 a(a_3 listener) {
		this.listener = listener;
		return this;
	}

	public a_2 a() {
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
					listener.a(file.getAbsolutePath(), file);
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(folder.getPath())
				.setView(list).setNegativeButton("Cancel", null);
		if (directoriesOnly) {
			builder.setPositiveButton("Choose", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					listener.a(folder.getAbsolutePath(), folder);
				}
			});
		}
		dialog = builder.create();
		open(folder);
		return this;
	}

	public a_2 b() {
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
