/*
 * Shows a list of image URLs full screen in an AdsShowView, starting at a given index, and closes
 * on tap. The list and index come from the arguments into fields in onCreateView, and loadData
 * uses them only when the page becomes visible.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.widget.AdsShowView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 放大显示图片
 */
public class Fragment_dislay_Image extends BaseFragment {
	private List<String> images;
	private int startIndex;

	@Bind(R.id.adsshouview)AdsShowView adsshouview;

	/**
	 * The images and start index travel in the arguments bundle, so an instance the system makes
	 * again after a recreation reads them back into the fields.
	 */
	public static Fragment_dislay_Image newInstance(List<String> images ,int index) {
		Fragment_dislay_Image dislayImage = new Fragment_dislay_Image();
		Bundle args = new Bundle();
		// putStringArrayList needs an ArrayList, so the list is copied into one; a null list
		// throws here.
		args.putStringArrayList("images", new ArrayList<String>(images));
		args.putInt("index", index);
		dislayImage.setArguments(args);
		return dislayImage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		images = getArguments().getStringArrayList("images");
		startIndex = getArguments().getInt("index");
		View view = inflater.inflate(R.layout.fragment_dislay_image,container,false);
		ButterKnife.bind(this,view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	protected void loadData(boolean visible) {
		// Nothing is loaded until the fragment is visible, and each visible call resets the data.
		if (visible) {
			adsshouview.setImageDefaultBgColor(R.color.c_000000);
			this.adsshouview.setData(images, true, this);
			this.adsshouview.stop();
			// The start page is set after setData, so the pager already holds the pages it selects
			// among.
			this.adsshouview.getViewPager().setCurrentItem(startIndex);
		}
	}

	@Override
	public void onNavigate(int code, Bundle bundle) {

	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// Any click on this fragment acts as a back press.
		getActivity().onBackPressed();
	}
}
