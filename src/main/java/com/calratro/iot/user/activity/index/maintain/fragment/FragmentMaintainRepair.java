/*
 * Shows two task lists under switchable tabs, each in its own child fragment placed in the same
 * container. A tab click builds that tab's list on first use, passing its task type through the
 * fragment arguments. After that it only hides the other list and shows the chosen one. Both list
 * fragments stay attached, so each keeps its loaded data and scroll state between switches.
 */
package com.calratro.iot.user.activity.index.maintain.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.third.widget.tabLayout.NormalTabLayout;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.fragment.base.BaseFragment;
import com.calratro.iot.user.vo.enums.TaskType;

import java.util.Arrays;

/**
 * 维修任务（我的任务/待认领 两个标签页）
 */
public class FragmentMaintainRepair extends BaseFragment {
    /**
     * Cached across onCreateView calls so the tabs and child fragments are set up only once, even
     * when the view is recreated.
     */
    private View rootView;
    private FragmentManager fragmentManager;
    private NormalTabLayout tabLayout;

    private FragmentMaintainRepairTask myTask;
    private FragmentMaintainRepairTask claimedTask;

    public FragmentMaintainRepair() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_maintain_repair, container, false);
            initView();
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Child manager ties the nested list fragments to this fragment's lifecycle instead of the
        // activity's.
        fragmentManager = getChildFragmentManager();
        tabLayout = rootView.findViewById(R.id.tabLayout);

        tabLayout.setOnTabClickListener(new NormalTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                selectFragment(position);
            }
        });
        // Label order fixes the positions handled in selectFragment: 0 is the assigned list, 1 is
        // the unclaimed list.
        tabLayout.setTabDatas(Arrays.asList("我的任务", "待认领"));
    }

    /**
     * Each list is added to the container only on its first selection and only shown afterwards.
     * Any other position commits a transaction that just hides both lists.
     */
    private void selectFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both first keeps exactly one list visible; without it, two added fragments would
        // overlap in the same container.
        hideFragment(transaction);
        switch (position){
            case 0:
                if (myTask == null){
                    myTask = new FragmentMaintainRepairTask();
                    Bundle bundle = new Bundle();
                    // Read back by FragmentMaintainRepairTask.initData to choose which records to
                    // query.
                    bundle.putInt("key_type", TaskType.MYTASK.getType());
                    myTask.setArguments(bundle);
                    transaction.add(R.id.content, myTask);
                }else{
                    transaction.show(myTask);
                }
                break;
            case 1:
                if (claimedTask == null){
                    claimedTask = new FragmentMaintainRepairTask();
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_type", TaskType.CLAIMEDTASK.getType());
                    claimedTask.setArguments(bundle);
                    transaction.add(R.id.content, claimedTask);
                }else{
                    transaction.show(claimedTask);
                }
                break;
            default:break;
        }
        transaction.commit();
    }

    /**
     * Null checks skip a tab that has never been opened and so has no fragment yet.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (myTask != null){
            transaction.hide(myTask);
        }
        if (claimedTask != null){
            transaction.hide(claimedTask);
        }
    }


    private void initData() {

    }

}
