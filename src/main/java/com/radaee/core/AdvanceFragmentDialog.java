/*
 * Builds a DialogFragment from a layout id and a style code. newInstance puts the layout and code
 * in the arguments but puts the minimum size and view listener in static fields, so the latest
 * newInstance call applies to every instance. onCreate turns the code into a base style and a Holo
 * theme. onCreateView inflates the layout, applies the size when both values are set, and passes
 * the view to the listener.
 */
package com.radaee.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class AdvanceFragmentDialog extends DialogFragment {

	public final static int STYLE_NO_TITLE_HOLO_LIGHT_DIALOG = 1;

	public final static int STYLE_NO_FRAME_HOLO_LIGHT_DIALOG = 2;

	public final static int STYLE_NO_INPUT_HOLO_LIGHT_DIALOG = 3;

	public final static int STYLE_NORMAL_HOLO_LIGHT_DIALOG = 4;

	public final static int STYLE_NO_TITLE_HOLO_LIGHT = 5;

	public final static int STYLE_NO_FRAME_HOLO_LIGHT_PANEL = 6;

	public final static int STYLE_NO_FRAME_HOLO_LIGHT = 7;

	/**
	 * Shared by all instances; each newInstance call overwrites it, including with null.
	 */
	private static OnViewCreated on_listener;

	private int layout_id;

	/**
	 * -1 means unset; the size is applied only when neither value is -1.
	 */
	private static int m_width = -1, m_height = -1;

	private View mParent;

	/**
	 * For example, newInstance(id, 7, 600, 400, l) stores code 7, which onCreate maps to
	 * STYLE_NO_FRAME with Theme_Holo_Light, and sets a minimum size of 600x400.
	 */
	public static AdvanceFragmentDialog newInstance(int layout_id, int style,
			int width, int height, OnViewCreated l) {

		// set the width and height
		AdvanceFragmentDialog.m_width = width;
		AdvanceFragmentDialog.m_height = height;

		AdvanceFragmentDialog.on_listener = l;

		AdvanceFragmentDialog instance = new AdvanceFragmentDialog();

		// parameters
		Bundle args = new Bundle();
		args.putInt("layout_id", layout_id);
		args.putInt("style", style);
		instance.setArguments(args);

		return instance;
	}

	public static AdvanceFragmentDialog newInstance(int layout_id, int style,
			OnViewCreated l) {

		// reset the width and height
		m_width = -1;
		m_height = -1;

		AdvanceFragmentDialog.on_listener = l;

		AdvanceFragmentDialog instance = new AdvanceFragmentDialog();

		// parameters
		Bundle args = new Bundle();

		args.putInt("layout_id", layout_id);
		args.putInt("style", style);
		instance.setArguments(args);

		return instance;
	}

	/**
	 * mParent is set in onCreateView, so this fails before the view exists.
	 */
	public View findViewById(int id) {
		return mParent.findViewById(id);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int s, t;
		// Needs arguments from newInstance; with no arguments bundle this throws
		// NullPointerException.
		s = getArguments().getInt("style");
		layout_id = getArguments().getInt("layout_id");

		// Folds codes 4 to 7 onto base codes. The values 0 to 3 match DialogFragment STYLE_NORMAL,
		// STYLE_NO_TITLE, STYLE_NO_FRAME and STYLE_NO_INPUT. Code 4 becomes STYLE_NORMAL and
		// falls into the default case.
		switch (s) {
		case STYLE_NO_FRAME_HOLO_LIGHT_PANEL:
			s = STYLE_NO_FRAME_HOLO_LIGHT_DIALOG;
			break;
		case STYLE_NO_FRAME_HOLO_LIGHT:
			s = STYLE_NO_FRAME_HOLO_LIGHT_DIALOG;
			break;
		case STYLE_NO_TITLE_HOLO_LIGHT:
			s = STYLE_NO_TITLE_HOLO_LIGHT_DIALOG;
			break;
		case STYLE_NORMAL_HOLO_LIGHT_DIALOG:
			s = STYLE_NORMAL;
		default:
			break;
		}

		// The theme is chosen from the given code. Unmatched codes get 0, which leaves the
		// theme to the chosen style.
		switch (getArguments().getInt("style")) {
		case STYLE_NORMAL_HOLO_LIGHT_DIALOG:
		case STYLE_NO_TITLE_HOLO_LIGHT_DIALOG:
		case STYLE_NO_INPUT_HOLO_LIGHT_DIALOG:
			t = android.R.style.Theme_Holo_Light_Dialog;
			break;
		case STYLE_NO_FRAME_HOLO_LIGHT_DIALOG:
			t = android.R.style.Theme_Holo_Panel;
			break;
		case STYLE_NO_FRAME_HOLO_LIGHT_PANEL:
			t = android.R.style.Theme_Holo_Light_Panel;
			break;
		case STYLE_NO_TITLE_HOLO_LIGHT:
		case STYLE_NO_FRAME_HOLO_LIGHT:
			t = android.R.style.Theme_Holo_Light;
			break;
		default:
			t = 0;
		}

		// Any exception from setStyle is swallowed, and the dialog keeps its default style.
		try {
			setStyle(s, t);
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mParent = inflater.inflate(layout_id, container, false);

		// Set the width and height
		if (m_width != -1 && m_height != -1) {
			mParent.setMinimumWidth(m_width);
			mParent.setMinimumHeight(m_height);
		}

		// Runs right after inflation, before the view is returned and attached.
		if (on_listener != null) {
			on_listener.onViewCreated(mParent);
		}

		return mParent;
	}

	public interface OnViewCreated {
		/**
		 * callback when view is created
		 * 
		 * @param parent : View
		 */
		void onViewCreated(View parent);

	}
}
