/*
 * Shows a sort dialog for albums or media that preselects the stored sort field and order, and on
 * OK writes the choice back to AppSettings and notifies the opening activity. Each setting is a
 * set of bit flags: 1 for name, 2 for date, 4 for size, with 1024 added for descending.
 */
package com.android.gallery.sort;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.gallery.AppSettings;
import com.bvmstdioapps.photogallery.album.R;

/**
 * Acts as the OK listener of an inner builder that the constructor creates and shows; the opening
 * activity must implement SortListener, or the cast in the constructor throws.
 */
public class SortDialog
		extends AlertDialog.Builder
		implements DialogInterface.OnClickListener
{
	/**
	 * Each dialog keeps its own state, and onClick reads the dialog it belongs to.
	 */
	private AppSettings	sortPrefs;
	private SortListener	listener;
	private View			dialogView;
	private boolean		albumMode;
	private int			sortFlags;

	public SortDialog(Activity context, boolean albumMode)
	{
		super(context.getApplicationContext());
		this.albumMode = albumMode;
		listener = (SortListener)context;
		sortPrefs = AppSettings.getInstance(getContext());
		dialogView = context.getLayoutInflater().inflate(R.layout.change_sorting, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.sort_by));
		builder.setView(dialogView);
		// albumMode decides which stored setting is shown here and written back in onClick.
		sortFlags = (albumMode ? sortPrefs.getAlbumSorting() : sortPrefs.getMediaSorting());
		selectSortBy();
		selectSortOrder();
		builder.setPositiveButton(R.string.ok, this);
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	private void selectSortBy()
	{
		RadioGroup group = (RadioGroup)dialogView.findViewById(R.id.dialog_radio_sorting);
		RadioButton button = (RadioButton)group.findViewById(R.id.dialog_radio_name);
		// Date is checked before size, so flags holding both bits show date; flags with neither
		// bit, such as 1, show name.
		if ((sortFlags & 0x2) != 0) {
			button = (RadioButton)group.findViewById(R.id.dialog_radio_date);
		} else if ((sortFlags & 0x4) != 0) {
			button = (RadioButton)group.findViewById(R.id.dialog_radio_size);
		}
		button.setChecked(true);
	}

	private void selectSortOrder()
	{
		RadioGroup group = (RadioGroup)dialogView.findViewById(R.id.dialog_radio_order);
		RadioButton button = (RadioButton)group.findViewById(R.id.dialog_radio_ascending);
		// 0x400 is 1024, the descending bit that onClick adds.
		if ((sortFlags & 0x400) != 0) {
			button = (RadioButton)group.findViewById(R.id.dialog_radio_descending);
		}
		button.setChecked(true);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    // Starts at name, which applies when neither date nor size is checked; date with
	    // descending gives 2 | 1024 = 1026.
	    int sorting = 1;
		switch (((RadioGroup)dialogView.findViewById(R.id.dialog_radio_sorting)).getCheckedRadioButtonId())
		{
		case R.id.dialog_radio_date:
			sorting = 2;
			break;
		case R.id.dialog_radio_size:
			sorting = 4;
		}
		if (((RadioGroup)dialogView.findViewById(R.id.dialog_radio_order)).getCheckedRadioButtonId() == R.id.dialog_radio_descending) {
			sorting |= 1024;
		}
		if (albumMode)
		{
			// The setting is written only when the value changed, but the listener is notified
			// either way.
			if (sortPrefs.getAlbumSorting() != sorting) {
				sortPrefs.setAlbumSorting(sorting);
			}
		}
		else if (sortPrefs.getMediaSorting() != sorting) {
			sortPrefs.setMediaSorting(sorting);
		}
		listener.onSortChanged();
	}

	public interface SortListener
	{
		void onSortChanged();
	}
}
