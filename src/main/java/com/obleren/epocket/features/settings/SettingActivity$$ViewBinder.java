/*
 * Wires SettingActivity's settings screen: five views are stored in the activity's fields, and
 * eight views get click listeners that call the matching activity method. Every view is looked up
 * as required, so a layout missing any of these ids fails binding. Each listener is a
 * DebouncingOnClickListener, so taps in quick succession do not each trigger a call. unbind clears
 * only the stored fields; the listeners stay on the views.
 */
package com.obleren.epocket.features.settings;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Drarorel.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
      @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View netButtonView = (View)finder.findRequiredView(source, R.id.setting_main_net_slipbutton, "field 'netButton' and method 'onNetSettingChanged'");
      // The toggle both fills a field and forwards clicks; onNetSettingChanged flips the stored
      // state rather than reading this toggle.
      target.netButton = (ToggleButton)finder.castView(netButtonView, R.id.setting_main_net_slipbutton, "field 'netButton'");
      // The clicked view passed in is ignored, since every handler method takes no arguments.
      netButtonView .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onNetSettingChanged();
      }
    });
      View logoutBtnView = (View)finder.findRequiredView(source, R.id.setting_main_btn_exit, "field 'logoutBtn' and method 'showLoginOut'");
      // Stored as a plain View, so no cast is needed; the activity only changes its visibility.
      target.logoutBtn = logoutBtnView;
      logoutBtnView .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.showLoginOut();
      }
    });
      View updateBtnView = (View)finder.findRequiredView(source, R.id.setting_main_btn_updatepwd, "field 'updateBtn' and method 'showModifyPwd'");
      target.updateBtn = updateBtnView;
      updateBtnView .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.showModifyPwd();
      }
    });
      View tvVersionView = (View)finder.findRequiredView(source, R.id.tv_version_info, "field 'tvVersion'");
      // The version label has a field but no click handler.
      target.tvVersion = (TextView)finder.castView(tvVersionView, R.id.tv_version_info, "field 'tvVersion'");
      View updatePhoneNumberBtnView = (View)finder.findRequiredView(source, R.id.setting_main_btn_update_phone_number, "field 'updatePhoneNumberBtn' and method 'showModifyPhoneNumber'");
      target.updatePhoneNumberBtn = updatePhoneNumberBtnView;
      updatePhoneNumberBtnView .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.showModifyPhoneNumber();
      }
    });
      // The more, update-check, share and invite-code views have handlers but no field, which is
      // why unbind has nothing to clear for them.
      View moreView = (View)finder.findRequiredView(source, R.id.item_more, "method 'showMore'");
      moreView .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.showMore();
      }
    });
      View checkUpdateView = (View)finder.findRequiredView(source, R.id.item_check_update, "method 'checkUpdate'");
      checkUpdateView .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.checkUpdate();
      }
    });
      View shareView = (View)finder.findRequiredView(source, R.id.usercenter_main_btn_shareToFriend, "method 'showShare'");
      shareView .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.showShare();
      }
    });
      View inviteCodeView = (View)finder.findRequiredView(source, R.id.panel_input_invite_code, "method 'showInputInviteCode'");
      inviteCodeView .setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.showInputInviteCode();
      }
    });
  }
  @Override 
  public void unbind(T target) {
      // After this the activity's view fields stay null until they are bound again.
      target.netButton = null;
      target.logoutBtn = null;
      target.updateBtn = null;
      target.tvVersion = null;
      target.updatePhoneNumberBtn = null;
  }
}
