/*
 * Attaches the views of a Fragment_findpassword to that fragment's fields after the view has been
 * inflated, and detaches them again. bind looks up each view by id in source, casts it to the
 * field's type and stores it on target. For every view except tbTopNormal and tvTopNorma2, it also
 * installs a debouncing click listener that forwards to target.onClick. unbind nulls the same
 * eight fields. bind must run before the fields are read, and unbind runs once the view is gone.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_findpassword$$ViewBinder<T extends Fragment_findpassword>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails with an error naming 'tbTopNormal' if the layout lacks this id, so a
    // renamed id shows up at bind time and not as a later null. castView then checks the view's
    // type against the field's type.
    target.tbTopNormal = finder.castView(finder.findRequiredView(source, R.id.tb_top_normal, "field 'tbTopNormal'"), R.id.tb_top_normal, "field 'tbTopNormal'");
    target.tvTopNorma2 = finder.castView(finder.findRequiredView(source, R.id.tv_top_norma2, "field 'tvTopNorma2'"), R.id.tv_top_norma2, "field 'tvTopNorma2'");
    // The view is looked up once and held in view, so the same instance is stored in the field and
    // given the listener; the description string also names onClick so that a lookup error reports
    // both uses.
    View view = finder.findRequiredView(source, R.id.et_find_phone, "field 'etFindPhone' and method 'onClick'");
    target.etFindPhone = finder.castView(view, R.id.et_find_phone, "field 'etFindPhone'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches target.onClick only once; target is final so this inner class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.et_find_password, "field 'etFindPassword' and method 'onClick'");
    target.etFindPassword = finder.castView(view, R.id.et_find_password, "field 'etFindPassword'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_password_bt, "field 'signPasswordBt' and method 'onClick'");
    target.signPasswordBt = finder.castView(view, R.id.sign_password_bt, "field 'signPasswordBt'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword' and method 'onClick'");
    target.etNewPassword = finder.castView(view, R.id.et_new_password, "field 'etNewPassword'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_bt, "field 'signBt' and method 'onClick'");
    target.signBt = finder.castView(view, R.id.sign_bt, "field 'signBt'");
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
    // Clearing every field lets the destroyed view tree be collected while the fragment lives on,
    // and makes any later access fail fast instead of touching detached views.
    target.tbTopNormal = null;
    target.tvTopNorma2 = null;
    target.etFindPhone = null;
    target.etFindPassword = null;
    target.signPasswordBt = null;
    target.etNewPassword = null;
    target.signBt = null;
    target.ll = null;
  }
}
