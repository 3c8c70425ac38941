/*
 * Shows fragments inside the fl_content container of a FragmentActivity and moves back through the
 * support back stack. Each added fragment's tag and back-stack entry name are its class name,
 * which popToFragment relies on to find where to return. notifyFragment and findCurrent scan the
 * manager's fragment list from newest to oldest. The singleton itself keeps no state.
 */
package com.game.alarm.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.game.alarm.R;
import com.game.alarm.litener.OnNavigationLitener;

import java.util.List;

/**
 * 界面切换：把 fragment 加到 Activity 布局（activity_main）的 R.id.fl_content 里，返回，以及给界面发消息。
 * 加入的 fragment 以类名作 tag 和回退栈名。
 */
public class UtilsFragment
{
    private static UtilsFragment instance;

    public static synchronized UtilsFragment getInstance()
    {
        if (instance == null)
            instance = new UtilsFragment();
        return instance;
    }

    public void addFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack)
    {
        addFragment(activity, fragment, addToBackStack, null);
    }

    /**
     * 打开 fragment。addToBackStack 为 true 时隐藏当前界面并记入回退栈（返回时恢复），
     * 为 false 时作为 Activity 的第一个界面。
     *
     * @param args 非 null 时作为 fragment 的参数；null 时保留 fragment 已有的参数
     */
    public void addFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack, Bundle args)
    {
        if (args != null)
            fragment.setArguments(args);
        String name = fragment.getClass().getName();
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (addToBackStack)
        {
            // The current fragment is hidden rather than removed, so it keeps its view and state.
            // Popping this back-stack entry reverses the hide.
            Fragment current = findCurrent(manager);
            if (current != null)
                transaction.hide(current);
            // Two fragments of the same class give two entries with the same name.
            transaction.addToBackStack(name);
        }
        transaction.add(R.id.fl_content, fragment, name);
        // Allows the commit after onSaveInstanceState without throwing, but then this change can
        // be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 返回上一个界面
     */
    public void popFragment(FragmentActivity activity)
    {
        // popBackStack is asynchronous: the fragment is gone only once the manager runs its
        // pending transactions.
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * 返回到 fragmentClass 的界面：它在回退栈中时退到它，否则（它是第一个界面）退回全部
     */
    public void popToFragment(FragmentActivity activity, Class<? extends Fragment> fragmentClass)
    {
        FragmentManager manager = activity.getSupportFragmentManager();
        String name = fragmentClass.getName();
        // Scans from newest to oldest. popBackStack(name, 0) pops back to the most recent entry
        // with that name and leaves that entry in place.
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--)
        {
            if (name.equals(manager.getBackStackEntryAt(i).getName()))
            {
                manager.popBackStack(name, 0);
                return;
            }
        }
        // When no entry matches, the first entry is popped inclusively. This removes every
        // fragment added with a back-stack entry and leaves only those added without one, such as
        // the first screen.
        if (manager.getBackStackEntryCount() > 0)
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 把 code 和 data 交给 Activity 中最后加入的 fragmentClass 实例的 onNavigate；没有时什么也不做
     */
    public void notifyFragment(FragmentActivity activity, Class<? extends Fragment> fragmentClass, int code, Bundle data)
    {
        // Searches from the newest fragment down; isInstance is false for null entries.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--)
        {
            Fragment fragment = fragments.get(i);
            // The fragment must be of fragmentClass and also implement OnNavigationLitener;
            // otherwise it is passed over.
            if (fragmentClass.isInstance(fragment) && fragment instanceof OnNavigationLitener)
            {
                ((OnNavigationLitener) fragment).onNavigate(code, data);
                return;
            }
        }
    }

    /**
     * 容器中正在显示的最上面的 fragment
     */
    private Fragment findCurrent(FragmentManager manager)
    {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--)
        {
            Fragment fragment = fragments.get(i);
            // Counts only visible fragments in fl_content, so earlier screens hidden by
            // addFragment are skipped.
            if (fragment != null && fragment.getId() == R.id.fl_content && !fragment.isHidden())
                return fragment;
        }
        return null;
    }
}
