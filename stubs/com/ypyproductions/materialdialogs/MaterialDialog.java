/*
 * Stand-in for the MaterialDialog library, which no registry serves, in the obfuscated form that
 * GalleryActivity calls: a list dialog built on android.app.AlertDialog. The colours and typefaces
 * are taken and not applied.
 */
package com.ypyproductions.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;

/**
 * The builder a collects title, items, negative button, cancelability and callback; a() creates
 * the AlertDialog and passes each item tap to the callback with that row's view, index and item
 * text.
 */
public class MaterialDialog {

	public interface c {

		void a(MaterialDialog dialog, View itemView, int which, CharSequence text);
	}

	private AlertDialog alertDialog;

	public void show() {
		alertDialog.show();
	}

	public static class a {

		private final Context context;
		private final AlertDialog.Builder builder;
		private CharSequence[] items;
		private c callback;

		public a(Context context) {
			this.context = context;
			builder = new AlertDialog.Builder(context);
		}

		public a a(int titleId) {
			builder.setTitle(titleId);
			return this;
		}

		public a f(int itemsId) {
			items = context.getResources().getTextArray(itemsId);
			return this;
		}

		public a g(int negativeId) {
			builder.setNegativeButton(negativeId, null);
			return this;
		}

		public a a(boolean cancelable) {
			builder.setCancelable(cancelable);
			return this;
		}

		public a a(c callback) {
			this.callback = callback;
			return this;
		}

		public a a(Typeface regular, Typeface bold) {
			return this;
		}

		public a k(int backgroundColor) {
			return this;
		}

		public a b(int titleColor) {
			return this;
		}

		public a d(int itemColor) {
			return this;
		}

		public a i(int positiveColor) {
			return this;
		}

		public a j(int negativeColor) {
			return this;
		}

		public MaterialDialog a() {
			final MaterialDialog dialog = new MaterialDialog();
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface d, int which) {
					ListView list = dialog.alertDialog.getListView();
					callback.a(dialog, list.getChildAt(which - list.getFirstVisiblePosition()), which, items[which]);
				}
			});
			dialog.alertDialog = builder.create();
			return dialog;
		}
	}
}
