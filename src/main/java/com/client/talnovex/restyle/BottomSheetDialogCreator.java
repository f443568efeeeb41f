package com.client.talnovex.restyle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.client.talnovex.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Explains why a permission is needed in a bottom sheet (icon, title, message); OK asks for the
 * permissions through the fragment, so its onRequestPermissionsResult gets the answer with the
 * given request code.
 */
public class BottomSheetDialogCreator {

	public BottomSheetDialogCreator(final Fragment fragment, Activity activity, Context context, int image, int title, int message,
									final String[] permissions, final int requestCode) {
		final BottomSheetDialog dialog = new BottomSheetDialog(activity);
		View sheet = LayoutInflater.from(context).inflate(R.layout.restyle_bottom_sheet_permission, null);
		((ImageView) sheet.findViewById(R.id.bottom_sheet_image)).setImageResource(image);
		((TextView) sheet.findViewById(R.id.bottom_sheet_title)).setText(title);
		((TextView) sheet.findViewById(R.id.bottom_sheet_message)).setText(message);
		sheet.findViewById(R.id.bottom_sheet_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				fragment.requestPermissions(permissions, requestCode);
			}
		});
		dialog.setContentView(sheet);
		dialog.show();
	}
}
