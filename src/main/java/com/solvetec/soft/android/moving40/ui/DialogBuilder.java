package com.solvetec.soft.android.moving40.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetec.soft.android.moving40.R;

/**
 * Builds the app's dialogs: a title, a message or a list of rows, and up to two buttons, in a
 * window of the given size.
 */
public class DialogBuilder {

	public interface OnDialogButtonClickListener {
		/** type is 0 for the left button and 1 for the right one; which is the button's view id. */
		void onDialogButtonClick(Context context, DialogBuilder builder, Dialog dialog, int type, int which);
	}

	public interface OnDialogItemClickListener {
		void onDialogItemClick(Context context, DialogBuilder builder, Dialog dialog, int position);
	}

	private final Context context;
	private final Dialog dialog;

	public DialogBuilder(Context context, int width, int height) {
		this.context = context;
		dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.dialog);
		dialog.getWindow().setLayout(width, height);
		// Only the parts that are set show.
		for (int id : new int[] { R.id.dialog_title, R.id.dialog_message, R.id.dialog_btn_left, R.id.dialog_btn_right }) {
			setText(id, null);
		}
		dialog.findViewById(android.R.id.list).setVisibility(View.GONE);
	}

	public DialogBuilder setTitle(String title) {
		setText(R.id.dialog_title, title);
		return this;
	}

	public DialogBuilder setMessage(String message) {
		setText(R.id.dialog_message, message);
		return this;
	}

	/** An empty label hides its button. The listener closes the dialog itself. */
	public DialogBuilder setButtons(String left, String right, final OnDialogButtonClickListener listener) {
		String[] labels = { left, right };
		int[] ids = { R.id.dialog_btn_left, R.id.dialog_btn_right };
		for (int i = 0; i < 2; i++) {
			final int type = i;
			Button button = (Button) setText(ids[i], labels[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDialogButtonClick(context, DialogBuilder.this, dialog, type, v.getId());
				}
			});
		}
		return this;
	}

	/** A list of rows; the dialog closes after the listener has had the click. */
	public DialogBuilder setItems(String[] items, final OnDialogItemClickListener listener) {
		ListView listView = (ListView) dialog.findViewById(android.R.id.list);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_dialog_textview, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onDialogItemClick(context, DialogBuilder.this, dialog, position);
				dialog.dismiss();
			}
		});
		return this;
	}

	public Dialog create() {
		return dialog;
	}

	private TextView setText(int id, String text) {
		TextView view = (TextView) dialog.findViewById(id);
		view.setText(text);
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		return view;
	}
}
