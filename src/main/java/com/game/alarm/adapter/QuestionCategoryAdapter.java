/*
 * Feeds an ExpandableListView with question categories as groups and each category's question list
 * as their children. Data arrives through addCategories, which appends and notifies the list.
 * getGroupView and getChildView then read it by position through getCategory and getListItem,
 * inflating rows with the fragment's activity. Group rows show the category name, an icon loaded
 * from its URL, and an up or down arrow that matches the expanded state. Child rows show a
 * question title rendered from HTML.
 */
package com.game.alarm.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.QuestionCategoryBean;
import com.game.alarm.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class QuestionCategoryAdapter extends BaseExpandableListAdapter
{

    /**
     * Supplies the activity used to inflate both row layouts and the resources for the arrow
     * drawables, so it must be set before any row is built.
     */
    private BaseFragment fragment;

    /**
     * Groups in display order: group position n is index n here, and that element's lists are the
     * group's children.
     */
    private List<QuestionCategoryBean.DataBean.CategoryBean> categories;

    /**
     * Leaves both fields null, so only an adapter built with a fragment can count or draw rows.
     */
    public QuestionCategoryAdapter()
    {
    }

    public QuestionCategoryAdapter(BaseFragment fragment)
    {
        categories = new ArrayList<>();
        this.fragment = fragment;
    }

    //分组数
    @Override
    public int getGroupCount()
    {
        return categories.size();
    }

    //某个组的孩子数量
    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A null category reports no children instead of throwing when the list holds null
        // entries.
        return categories.get(groupPosition) == null ? 0 : categories.get(groupPosition).getLists().size();
    }

    //取得用于一个分组的数据
    @Override
    public Object getGroup(int groupPosition)
    {
        return getCategory(groupPosition);
    }

    public QuestionCategoryBean.DataBean.CategoryBean getCategory(int groupPosition)
    {
        return categories.get(groupPosition);
    }

    //取得与给出的分组相关的给定的孩子的数据
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return getListItem(groupPosition, childPosition);
    }

    public QuestionCategoryBean.DataBean.CategoryBean.ListsBean getListItem(int groupPosition, int childPosition)
    {
        return categories.get(groupPosition).getLists().get(childPosition);
    }

    //取得一个分组的ID
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    //取得一个孩子的ID
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they are reported as not stable across data changes.
     */
    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    //取得与给定分组关联的显示给给定的expandablistview视图的视图
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            convertView = View.inflate(fragment.getActivity(), R.layout.service_group_qustion, null);
        }
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_ques_icon);
        TextView tvCategory = (TextView) convertView.findViewById(R.id.tv_ques_category);
        tvCategory.setText(getCategory(groupPosition).getName());
        ImageLoaderHelper.getInstance().displayImage(ivIcon,getCategory(groupPosition).getIco());
        // A recycled row may still carry the other arrow, so both branches set one. The drawable
        // goes in the right slot, after the category text.
        if(isExpanded)
        {
            tvCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, fragment.getResources().getDrawable(R.drawable.ico_uuup), null);
        }else
        {
            tvCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, fragment.getResources().getDrawable(R.drawable.ico_dddown), null);
        }
        return convertView;
    }

    //取得显示给定分组给定子位置的数据用的视图
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            convertView = View.inflate(fragment.getActivity(), R.layout.service_item_qustion, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        // Html.fromHtml turns markup in the title into styled text rather than showing the tags.
        tvTitle.setText(Html.fromHtml(getListItem(groupPosition, childPosition).getTitle()));
        return convertView;
    }

    //孩子是否可选
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Returning true lets child rows receive clicks, which the list needs in order to report a
        // chosen question.
        return true;
    }

    //是否所有项都可用
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {

    }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {

    }

    /**
     * Appends to what is already shown rather than replacing it, so adding the same list twice
     * shows those categories twice. notifyDataSetChanged then redraws the list.
     */
    public void addCategories(List<QuestionCategoryBean.DataBean.CategoryBean> categoryBeen)
    {
        categories.addAll(categoryBeen);
        notifyDataSetChanged();
    }

}
