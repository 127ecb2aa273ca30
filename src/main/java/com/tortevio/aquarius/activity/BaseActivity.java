/*
 * Base activity that gives subclasses typed shortcuts over findViewById, two visibility toggles
 * and long-duration toasts, so screens don't repeat casts and Toast setup.
 */
package com.tortevio.aquarius.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

public class BaseActivity extends Activity {

	/**
	 * Each typed getter casts whatever findViewById returns, so an id bound to a different widget
	 * class throws ClassCastException, while an id missing from the current content view yields
	 * null.
	 */
	protected TextView getTextView(int viewId) {
		return (TextView) findViewById(viewId);
	}
	protected Button getButton(int viewId) {
		return (Button) findViewById(viewId);
	}
	protected ImageButton getImageButton(int viewId) {
		return (ImageButton) findViewById(viewId);
	}
	protected ImageView getImageView(int viewId) {
		return (ImageView) findViewById(viewId);
	}
	protected EditText getEditText(int viewId) {
		return (EditText) findViewById(viewId);
	}
	protected CheckBox getCheckBox(int viewId) {
		return (CheckBox) findViewById(viewId);
	}
	protected ListView getListView(int viewId) {
		return (ListView) findViewById(viewId);
	}
	protected RatingBar getRatingBar(int viewId) {
		return (RatingBar) findViewById(viewId);
	}
	protected GridView getGridView(int viewId) {
		return (GridView) findViewById(viewId);
	}
	/**
	 * GONE takes the view out of layout entirely, so neighbouring views reflow into its space;
	 * showView brings it back with VISIBLE.
	 */
	protected void hideView(View view) {
		view.setVisibility(View.GONE);
	}
	protected void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}
	/**
	 * Both overloads use this activity as context and LENGTH_LONG; this one resolves a string
	 * resource id, the other shows the text as given.
	 */
	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
