/*
 * Switches fragments for a tab bar driven by a RadioGroup. The checked button's position among the
 * group's children picks the fragment at the same index in the list. The first fragment is added
 * on construction and counts as the current tab. Each switch hides the current fragment and shows
 * the chosen one in a single transaction, then passes the index to the optional extra listener.
 */
package com.solvetec.soft.android.moving40.activity.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.solvetec.soft.android.moving40.R;

import java.util.List;

/**
 * Shows fragment i in the content view when the i-th button of the radio group is checked. Each
 * fragment is added the first time it is shown; after that it is only shown or hidden.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private final FragmentActivity fragmentActivity;
	private final List<Fragment> fragments;
	private final int fragmentContentId;
	private final RadioGroup rgs;
	/** Whether switching tabs fades the fragments in and out. */
	private final boolean animated;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	/**
	 * The list needs at least one fragment, plus one entry for each child of the group that can be
	 * checked.
	 */
	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, boolean animated) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		this.animated = animated;
		fragmentActivity.getSupportFragmentManager().beginTransaction()
				.add(fragmentContentId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		onRgsExtraCheckedChangedListener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Children are matched by view id, so the index is the child's position: checking the
		// third button shows fragments.get(2).
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		if (animated) {
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		}
		Fragment fragment = fragments.get(index);
		// A fragment is added only the first time it is shown. A tab shown again reuses the same
		// fragment instead of adding it a second time.
		if (!fragment.isAdded()) {
			ft.add(fragmentContentId, fragment);
		}
		ft.hide(fragments.get(currentTab)).show(fragment).commit();
		currentTab = index;
	}
}
