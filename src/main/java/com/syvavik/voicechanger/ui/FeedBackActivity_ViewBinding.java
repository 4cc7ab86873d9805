/*
 * Links a FeedBackActivity's annotated fields to views in its inflated layout. The constructor
 * looks up each id under the given root and assigns it to the matching field. unbind releases
 * those references once and refuses a second call.
 */
package com.syvavik.voicechanger.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvavik.voicechanger.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts to the requested class; a missing or mismatched view fails
    // at bind time, and the quoted field name appears in the error.
    target.mSendView = Utils.findRequiredViewAsType(source, R.id.toolbar_menu_send, "field 'mSendView'", ImageView.class);
    target.mFeedbackEdit = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'mFeedbackEdit'", EditText.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCrashSelect = Utils.findRequiredViewAsType(source, R.id.btn_crash_option_select, "field 'mCrashSelect'", ImageView.class);
    target.mAdsSelect = Utils.findRequiredViewAsType(source, R.id.btn_ads_option_select, "field 'mAdsSelect'", ImageView.class);
    target.mSuggestSelect = Utils.findRequiredViewAsType(source, R.id.btn_suggest_option_select, "field 'mSuggestSelect'", ImageView.class);
    target.mOtherSelect = Utils.findRequiredViewAsType(source, R.id.btn_other_option_select, "field 'mOtherSelect'", ImageView.class);
    // These four containers are used only for click handling, so they are kept as plain View and
    // need no cast.
    target.mCrashView = Utils.findRequiredView(source, R.id.btn_crash_option, "field 'mCrashView'");
    target.mAdsView = Utils.findRequiredView(source, R.id.btn_ads_option, "field 'mAdsView'");
    target.mSuggestView = Utils.findRequiredView(source, R.id.btn_suggest_option, "field 'mSuggestView'");
    target.mOtherView = Utils.findRequiredView(source, R.id.btn_other_option, "field 'mOtherView'");
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // The target is cleared before the fields, so a second unbind finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree.
    target.mSendView = null;
    target.mFeedbackEdit = null;
    target.mToolbar = null;
    target.mCrashSelect = null;
    target.mAdsSelect = null;
    target.mSuggestSelect = null;
    target.mOtherSelect = null;
    target.mCrashView = null;
    target.mAdsView = null;
    target.mSuggestView = null;
    target.mOtherView = null;
  }
}
