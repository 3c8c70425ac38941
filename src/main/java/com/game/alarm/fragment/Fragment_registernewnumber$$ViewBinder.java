/*
 * Binds the registration fragment's eleven view fields from source. signMain and tbTopNormal are
 * only looked up and cast. The other nine views also get a DebouncingOnClickListener that calls
 * target.onClick, and that is how the fragment's @OnClick handler receives their taps. unbind
 * nulls all eleven fields. The fragment adds signMain's touch handling on its own after this bind
 * has run.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_registernewnumber$$ViewBinder<T extends Fragment_registernewnumber>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // A missing tb_top_normal id makes findRequiredView fail with a message naming 'tbTopNormal',
    // so the layout and the field must agree.
    target.tbTopNormal = finder.castView(finder.findRequiredView(source, R.id.tb_top_normal, "field 'tbTopNormal'"), R.id.tb_top_normal, "field 'tbTopNormal'");
    // Unlike on the password recovery screen, tvTopNorma2 gets a click listener here, because this
    // fragment lists tv_top_norma2 in its @OnClick.
    View view = finder.findRequiredView(source, R.id.tv_top_norma2, "field 'tvTopNorma2' and method 'onClick'");
    target.tvTopNorma2 = finder.castView(view, R.id.tv_top_norma2, "field 'tvTopNorma2'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.et_input_phone, "field 'etInputPhone' and method 'onClick'");
    target.etInputPhone = finder.castView(view, R.id.et_input_phone, "field 'etInputPhone'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.et_password_new, "field 'etPasswordNew' and method 'onClick'");
    target.etPasswordNew = finder.castView(view, R.id.et_password_new, "field 'etPasswordNew'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.et_checknumber, "field 'etChecknumber' and method 'onClick'");
    target.etChecknumber = finder.castView(view, R.id.et_checknumber, "field 'etChecknumber'");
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
    // btLogn is the submit button; its click reaches onClick, which checks the three inputs before
    // registering.
    view = finder.findRequiredView(source, R.id.bt_logn, "field 'btLogn' and method 'onClick'");
    target.btLogn = finder.castView(view, R.id.bt_logn, "field 'btLogn'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_newnumber, "field 'tvNewnumber' and method 'onClick'");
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
    // No listener is attached to signMain; the fragment sets an OnTouchListener on it in
    // onActivityCreated.
    target.signMain = finder.castView(finder.findRequiredView(source, R.id.sign_main, "field 'signMain'"), R.id.sign_main, "field 'signMain'");
    // ll is looked up after signMain, but order makes no difference here because every lookup is
    // independent.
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
    // Clears every bound field, including signMain, so that the countdown or callbacks cannot
    // reach views through this fragment once unbind has run.
    target.tbTopNormal = null;
    target.tvTopNorma2 = null;
    target.etInputPhone = null;
    target.etPasswordNew = null;
    target.etChecknumber = null;
    target.signPasswordBt = null;
    target.btLogn = null;
    target.tvNewnumber = null;
    target.tvForgetPassword = null;
    target.signMain = null;
    target.ll = null;
  }
}
