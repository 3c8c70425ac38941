/*
 * Connects the fields and click handling of Fragment_Charge to an inflated layout. bind looks up
 * each id in source through the ButterKnife Finder, casts the view to the type of the target field
 * and writes it straight into that package-visible field. Ten of the views also get a debounced
 * click listener that forwards to the single target.onClick, which then switches on the clicked
 * view's id. unbind undoes only the field half, nulling every field that bind set. The fragment
 * calls bind from onCreateView and unbind from onDestroyView, so the fields hold views only
 * between those two calls.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

/**
 * ButterKnife finds this binder from the target's class name; the bound T lets bind assign the
 * fragment's fields and call its onClick with no cast on the target.
 */
public class Fragment_Charge$$ViewBinder<T extends Fragment_Charge> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind. Every lookup here is required, so if the
   * layout lacks any id, findRequiredView throws and bind stops partway, leaving the later fields
   * null. The quoted text only names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_uid, "field 'etUid'");
    target.etUid = finder.castView(view, R.id.et_uid, "field 'etUid'");
    // The description names both a field and onClick because this view is stored and also listened
    // to; the same local view gets the listener right after the cast.
    view = finder.findRequiredView(source, R.id.bt_amount_0, "field 'btAmount0' and method 'onClick'");
    target.btAmount0 = finder.castView(view, R.id.bt_amount_0, "field 'btAmount0'");
    // A DebouncingOnClickListener drops a click that arrives before the previous debounced click
    // has been reset on the main loop, so a quick double tap cannot call onClick twice, for
    // example submitting an order twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_amount_1, "field 'btAmount1' and method 'onClick'");
    target.btAmount1 = finder.castView(view, R.id.bt_amount_1, "field 'btAmount1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_amount_2, "field 'btAmount2' and method 'onClick'");
    target.btAmount2 = finder.castView(view, R.id.bt_amount_2, "field 'btAmount2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_amount_3, "field 'btAmount3' and method 'onClick'");
    target.btAmount3 = finder.castView(view, R.id.bt_amount_3, "field 'btAmount3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_amount_4, "field 'btAmount4' and method 'onClick'");
    target.btAmount4 = finder.castView(view, R.id.bt_amount_4, "field 'btAmount4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // et_amount gets no listener here; the fragment attaches its own click, key, focus and text
    // listeners to it in initPayViews.
    view = finder.findRequiredView(source, R.id.et_amount, "field 'etAmount'");
    target.etAmount = finder.castView(view, R.id.et_amount, "field 'etAmount'");
    view = finder.findRequiredView(source, R.id.bt_pay, "field 'btPay' and method 'onClick'");
    target.btPay = finder.castView(view, R.id.bt_pay, "field 'btPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // actionbar is bound without a listener; initActionBar later wires its left and right items to
    // the fragment.
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view = finder.findRequiredView(source, R.id.iv_pay_alipay, "field 'ivPayAlipay' and method 'onClick'");
    target.ivPayAlipay = finder.castView(view, R.id.iv_pay_alipay, "field 'ivPayAlipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pay_uniopay, "field 'ivPayUniopay' and method 'onClick'");
    target.ivPayUniopay = finder.castView(view, R.id.iv_pay_uniopay, "field 'ivPayUniopay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pay_rengong, "field 'ivPayRengong' and method 'onClick'");
    target.ivPayRengong = finder.castView(view, R.id.iv_pay_rengong, "field 'ivPayRengong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.iv_acty, "field 'ivActy'");
    target.ivActy = finder.castView(view, R.id.iv_acty, "field 'ivActy'");
    view = finder.findRequiredView(source, R.id.tv_acty, "field 'tvActy'");
    target.tvActy = finder.castView(view, R.id.tv_acty, "field 'tvActy'");
    // The five selection marks match bt_amount_0 to bt_amount_4 by position, and the fragment
    // gathers them into its amountMarks array in that order.
    view = finder.findRequiredView(source, R.id.iv_sel_0, "field 'ivSel0'");
    target.ivSel0 = finder.castView(view, R.id.iv_sel_0, "field 'ivSel0'");
    view = finder.findRequiredView(source, R.id.iv_sel_1, "field 'ivSel1'");
    target.ivSel1 = finder.castView(view, R.id.iv_sel_1, "field 'ivSel1'");
    view = finder.findRequiredView(source, R.id.iv_sel_2, "field 'ivSel2'");
    target.ivSel2 = finder.castView(view, R.id.iv_sel_2, "field 'ivSel2'");
    view = finder.findRequiredView(source, R.id.iv_sel_3, "field 'ivSel3'");
    target.ivSel3 = finder.castView(view, R.id.iv_sel_3, "field 'ivSel3'");
    view = finder.findRequiredView(source, R.id.iv_sel_4, "field 'ivSel4'");
    target.ivSel4 = finder.castView(view, R.id.iv_sel_4, "field 'ivSel4'");
    view = finder.findRequiredView(source, R.id.iv_pay_weixin, "field 'ivPayWeixin' and method 'onClick'");
    target.ivPayWeixin = finder.castView(view, R.id.iv_pay_weixin, "field 'ivPayWeixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These four marks pair by position with the pay-method views, whose tags the fragment sets to
    // 0 through 3.
    view = finder.findRequiredView(source, R.id.iv_pay_0, "field 'ivPay0'");
    target.ivPay0 = finder.castView(view, R.id.iv_pay_0, "field 'ivPay0'");
    view = finder.findRequiredView(source, R.id.iv_pay_1, "field 'ivPay1'");
    target.ivPay1 = finder.castView(view, R.id.iv_pay_1, "field 'ivPay1'");
    view = finder.findRequiredView(source, R.id.iv_pay_2, "field 'ivPay2'");
    target.ivPay2 = finder.castView(view, R.id.iv_pay_2, "field 'ivPay2'");
    view = finder.findRequiredView(source, R.id.iv_pay_3, "field 'ivPay3'");
    target.ivPay3 = finder.castView(view, R.id.iv_pay_3, "field 'ivPay3'");
    view = finder.findRequiredView(source, R.id.ll_pay_sc, "field 'llPaySc'");
    target.llPaySc = finder.castView(view, R.id.ll_pay_sc, "field 'llPaySc'");
    view = finder.findRequiredView(source, R.id.pay_main, "field 'payMain'");
    target.payMain = finder.castView(view, R.id.pay_main, "field 'payMain'");
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay on their views and still
   * refer to target, so a late click after unbind still reaches onClick.
   */
  @Override public void unbind(T target) {
    target.etUid = null;
    target.btAmount0 = null;
    target.btAmount1 = null;
    target.btAmount2 = null;
    target.btAmount3 = null;
    target.btAmount4 = null;
    target.etAmount = null;
    target.btPay = null;
    target.actionbar = null;
    target.ivPayAlipay = null;
    target.ivPayUniopay = null;
    target.ivPayRengong = null;
    target.tvBalance = null;
    target.ivActy = null;
    target.tvActy = null;
    target.ivSel0 = null;
    target.ivSel1 = null;
    target.ivSel2 = null;
    target.ivSel3 = null;
    target.ivSel4 = null;
    target.ivPayWeixin = null;
    target.ivPay0 = null;
    target.ivPay1 = null;
    target.ivPay2 = null;
    target.ivPay3 = null;
    target.llPaySc = null;
    target.payMain = null;
  }
}
