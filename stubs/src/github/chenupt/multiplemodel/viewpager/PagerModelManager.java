// Working replacement for chenupt's multiple-model pager library (not served by any registry):
// the list of pages (fragments with their titles) that a ModelPagerAdapter shows.
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PagerModelManager
{
    private final List<Fragment> fragments = new ArrayList<>();

    private final List<String> titles = new ArrayList<>();

    /**
     * Adds the fragments as pages, each with the title at its index.
     */
    public PagerModelManager addFragments(List<Fragment> fragments, List<String> titles)
    {
        this.fragments.addAll(fragments);
        this.titles.addAll(titles);
        return this;
    }

    int size()
    {
        return fragments.size();
    }

    Fragment getFragment(int position)
    {
        return fragments.get(position);
    }

    String getTitle(int position)
    {
        return position < titles.size() ? titles.get(position) : null;
    }
}
