/*
 * Base fragment that keeps a reference to its host activity, taken in onCreate.
 */
package com.example.android.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFrag extends Fragment {
	public FragmentActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

}
