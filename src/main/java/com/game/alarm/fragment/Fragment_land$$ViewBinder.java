/*
 * Wires a Fragment_land to its layout's views. bind stores tbTopNormal without a listener, then
 * stores tvNewnumber, tvForgetPassword and ll, and gives each a debouncing listener that calls
 * target.onClick. unbind clears all four fields again.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_land$$ViewBinder<T extends Fragment_land>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.tbTopNormal = finder.castView(finder.findRequiredView(source, R.id.tb_top_normal, "field 'tbTopNormal'"), R.id.tb_top_normal, "field 'tbTopNormal'");
    // The view is kept in view so that the same object both fills tvNewnumber and gets the click
    // listener.
    View view = finder.findRequiredView(source, R.id.tv_newnumber, "field 'tvNewnumber' and method 'onClick'");
    target.tvNewnumber = finder.castView(view, R.id.tv_newnumber, "field 'tvNewnumber'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onClick'");
    target.tvForgetPassword = finder.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ll, "field 'll' and method 'onClick'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
  }
  
  @Override
  public void unbind(T target)
  {
    // Nulling the four fields stops the fragment from holding on to views after its view is
    // destroyed.
    target.tbTopNormal = null;
    target.tvNewnumber = null;
    target.tvForgetPassword = null;
    target.ll = null;
  }
}
