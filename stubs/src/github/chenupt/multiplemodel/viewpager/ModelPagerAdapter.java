// Working replacement for chenupt's multiple-model pager library (not served by any registry):
// a fragment pager adapter over the pages of a PagerModelManager.
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ModelPagerAdapter extends FragmentPagerAdapter
{
    private final PagerModelManager manager;

    public ModelPagerAdapter(FragmentManager fm, PagerModelManager manager)
    {
        super(fm);
        this.manager = manager;
    }

    @Override
    public Fragment getItem(int position)
    {
        return manager.getFragment(position);
    }

    @Override
    public int getCount()
    {
        return manager.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return manager.getTitle(position);
    }
}
