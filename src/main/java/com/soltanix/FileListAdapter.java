/*
 * Shows a directory listing with a name, icon, size and modification date per row; a null entry
 * stands for the parent row labelled "..". The constructor points ArrayAdapter at text1 so
 * super.getView fills it, then initialize stores the list and a SimpleDateFormat built from the
 * given pattern or a default. getView expects the layout to contain text1, txt_size and txt_date.
 */
package com.soltanix;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnetix.astrology.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileListAdapter extends ArrayAdapter<File> {
	List<File> files;
	int layoutResource;
	SimpleDateFormat dateFormat;

	public FileListAdapter(Context context, List<File> files, int layoutResource, String dateFormat) {
		super(context, layoutResource, R.id.text1, files);
		this.layoutResource = layoutResource;
		initialize(files, dateFormat);
	}

	private void initialize(List<File> files, String dateFormat) {
		// A null or blank pattern falls back to the default; otherwise surrounding whitespace is
		// trimmed before SimpleDateFormat parses it, which throws IllegalArgumentException for an
		// invalid pattern.
		if (dateFormat == null || "".equals(dateFormat.trim())) {
			dateFormat = "yyyy/MM/dd HH:mm:ss";
		} else {
			dateFormat = dateFormat.trim();
		}
		this.dateFormat = new SimpleDateFormat(dateFormat);
		this.files = files;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or recycles the row and fills text1; this method then overwrites
		// its text and icon. It calls toString() on the item, so the null ".." row is inflated here.
		View view = convertView;
		if (files.get(position) != null)
			view = super.getView(position, convertView, parent);
		else if (view == null)
			view = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
		if (view == null)
			return null;
		
		ViewGroup layout = (ViewGroup)view;
		TextView text1 = (TextView) layout.findViewById(R.id.text1);
		TextView textSize = (TextView) layout.findViewById(R.id.txt_size);
		TextView textDate = (TextView) layout.findViewById(R.id.txt_date);
		
		// Visibility is reset first because a recycled row may have had its date hidden for a ".."
		// entry.
		textDate.setVisibility(View.VISIBLE);

		File file = files.get(position);
		if (file == null) {
			text1.setText("..");
			textSize.setText("");
			text1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_folder), null, null, null);
			textDate.setVisibility(View.GONE);
		} else if (file.isDirectory()) {
			text1.setText(files.get(position).getName());
			text1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_folder), null, null, null);
			textSize.setText("");
			// A directory whose name is ".." is shown like the null parent row, with its date
			// hidden.
			if(!files.get(position).getName().trim().equals("..")){
				textDate.setText(dateFormat.format(new Date(file.lastModified())));
			}else{
				textDate.setVisibility(View.GONE);
			}
		} else {
			text1.setText(files.get(position).getName());
			text1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_file), null, null, null);
			// Files show a formatted size, while directories and the parent row clear it.
			textSize.setText(FileUtils.formatSize(file.length()));
			textDate.setText(dateFormat.format(new Date(file.lastModified())));
		}

		return layout;
	}
}
