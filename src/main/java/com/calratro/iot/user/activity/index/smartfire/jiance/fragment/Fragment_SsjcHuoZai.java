/*
 * Shows four child fragments behind a NormalTabLayout, one at a time, inside R.id.content.
 * onCreateView builds the cached root view once, wiring the tab listener and giving the layout
 * four tab titles. Each tab click runs selectFragment, which re-binds the fields to any fragments
 * the child manager already holds under their tags, hides every known child, and then adds the
 * chosen one on first use or shows it later, all in a single transaction. The four fields and the
 * four tag strings must stay paired, since the tags are the only way the fragments are found again
 * once the fields are empty.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.widget.tabLayout.NormalTabLayout;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai.Fragment_SsjcHuoZai_BaoJing;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai.Fragment_SsjcHuoZai_FeedBack;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai.Fragment_SsjcHuoZai_GuZhang;
import com.calratro.iot.user.activity.index.smartfire.jiance.fragment.huozai.Fragment_SsjcHuoZai_PingBi;
import com.calratro.iot.user.fragment.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

// Tab 版

@Deprecated
public class Fragment_SsjcHuoZai  extends BaseFragment{
	
	/**
	 * Inflated only once per fragment instance, so initView and initData also run once, and later
	 * onCreateView calls hand back the same tree with its tabs and children intact.
	 */
	private View rootView; // 缓存Fragment view
	private NormalTabLayout tabLayout;
	private FragmentManager fragmentManager;
	private Fragment_SsjcHuoZai_BaoJing fragment_SsjcHuoZai_BaoJing;
	private Fragment_SsjcHuoZai_GuZhang fragment_SsjcHuoZai_GuZhang;
	private Fragment_SsjcHuoZai_PingBi fragment_SsjcHuoZai_PingBi;
	private Fragment_SsjcHuoZai_FeedBack fragment_ssjcHuoZai_feedBack;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_comm_normaltablayout, container, false);
			initView();
			initData();
		}

		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}


	private void initView() {
		// The child manager makes the tab fragments belong to this fragment, so the tag lookups in
		// findRestoredFragments search only among them.
		fragmentManager = getChildFragmentManager();

		tabLayout = (NormalTabLayout) rootView.findViewById(R.id.tabLayout);
		tabLayout.setOnTabClickListener(new NormalTabLayout.OnTabClickListener() {
			@Override
			public void onTabClicked(final int position) {
				Log.e("onTabClicked", "" + position);
				// Tab clicks reach selectFragment, and so does setting the tabs, for the first tab.
				selectFragment(position);
			}
		});
	}

	private void initData() {
		// Title order fixes tab positions 0 to 3, which map one to one to the cases in
		// selectFragment, so reordering titles here means reordering the switch too.
		List<String> strList = Arrays.asList(
				getString(R.string.tab_index_fun_jiance_huozai_huojing),
				getString(R.string.tab_index_fun_jiance_huozai_guzhang),
				getString(R.string.tab_index_fun_jiance_huozai_pingbi),
				getString(R.string.tab_index_fun_jiance_feed_back)
		);
		tabLayout.setTabDatas(strList);
	}

	private void selectFragment(int index) {
		// Runs before hiding so that fragments the manager restored but the fields lost are hidden
		// as well, and are shown again instead of being added a second time under the same tag.
		findRestoredFragments();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideFragment(fragmentTransaction);
		// An index outside 0 to 3 matches no case, so the transaction only hides everything and
		// the content area is left empty.
		switch (index) {
			case 0:
				if (fragment_SsjcHuoZai_BaoJing == null) {
					fragment_SsjcHuoZai_BaoJing = new Fragment_SsjcHuoZai_BaoJing();
					// This tag must equal the one searched in findRestoredFragments, and the same
					// holds for the other three cases.
					fragmentTransaction.add(R.id.content, fragment_SsjcHuoZai_BaoJing, "tab_baojing");
				} else {
					fragmentTransaction.show(fragment_SsjcHuoZai_BaoJing);
				}
				break;

			case 1:
				if (fragment_SsjcHuoZai_GuZhang == null) {
					fragment_SsjcHuoZai_GuZhang = new Fragment_SsjcHuoZai_GuZhang();
					fragmentTransaction.add(R.id.content, fragment_SsjcHuoZai_GuZhang, "tab_guzhang");
				} else {
					fragmentTransaction.show(fragment_SsjcHuoZai_GuZhang);
				}
				break;

			case 2:
				if (fragment_SsjcHuoZai_PingBi == null) {
					fragment_SsjcHuoZai_PingBi= new Fragment_SsjcHuoZai_PingBi();
					fragmentTransaction.add(R.id.content, fragment_SsjcHuoZai_PingBi, "tab_pingbi");
				} else {
					fragmentTransaction.show(fragment_SsjcHuoZai_PingBi);
				}
				break;

			case 3:
				if (fragment_ssjcHuoZai_feedBack == null) {
					fragment_ssjcHuoZai_feedBack= new Fragment_SsjcHuoZai_FeedBack();
					fragmentTransaction.add(R.id.content, fragment_ssjcHuoZai_feedBack, "tab_feedback");
				} else {
					fragmentTransaction.show(fragment_ssjcHuoZai_feedBack);
				}
				break;

		}
		// commit only schedules the transaction, so the add, hide and show calls take effect when
		// the manager runs it, not on return.
		fragmentTransaction.commit();
	}

	// Picks up child fragments that the fragment manager restored after recreation.
	private void findRestoredFragments() {
		if (fragment_SsjcHuoZai_BaoJing == null) fragment_SsjcHuoZai_BaoJing = (Fragment_SsjcHuoZai_BaoJing) fragmentManager.findFragmentByTag("tab_baojing");
		if (fragment_SsjcHuoZai_GuZhang == null) fragment_SsjcHuoZai_GuZhang = (Fragment_SsjcHuoZai_GuZhang) fragmentManager.findFragmentByTag("tab_guzhang");
		if (fragment_SsjcHuoZai_PingBi == null) fragment_SsjcHuoZai_PingBi = (Fragment_SsjcHuoZai_PingBi) fragmentManager.findFragmentByTag("tab_pingbi");
		if (fragment_ssjcHuoZai_feedBack == null) fragment_ssjcHuoZai_feedBack = (Fragment_SsjcHuoZai_FeedBack) fragmentManager.findFragmentByTag("tab_feedback");
	}

	// 隐藏所有已添加的子Fragment
	private void hideFragment(FragmentTransaction fragmentTransaction) {

		// A null field is a fragment that was never added or found, so there is nothing to hide.
		if (fragment_SsjcHuoZai_BaoJing != null) {
			fragmentTransaction.hide(fragment_SsjcHuoZai_BaoJing);
		}
		if (fragment_SsjcHuoZai_GuZhang != null) {
			fragmentTransaction.hide(fragment_SsjcHuoZai_GuZhang);
		}
		if (fragment_SsjcHuoZai_PingBi != null) {
			fragmentTransaction.hide(fragment_SsjcHuoZai_PingBi);
		}
		if (fragment_ssjcHuoZai_feedBack != null) {
			fragmentTransaction.hide(fragment_ssjcHuoZai_feedBack);
		}
}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
