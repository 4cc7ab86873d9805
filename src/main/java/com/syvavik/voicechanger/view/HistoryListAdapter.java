/*
 * Binds a mixed list into one row layout that holds two alternative views: a history row for File
 * items and an ad card for every other item. Each bind shows one of the two views and hides the
 * other. A file is shown by its name without the extension, split into a detail line and a name
 * line when it holds exactly one "|". A NativeAd item fills the card from the ad's fields and
 * registers the card with the ad for interaction.
 */
package com.syvavik.voicechanger.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.lormeno.SSdkManager;
import com.lormeno.util.Logger;
import com.syvavik.voicechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

  public HistoryListAdapter(List<Object> data) {
    super(R.layout.history_list_item, data);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) @Override
  protected void convert(BaseViewHolder helper, Object item) {
    // Both views live in one item layout. Every bind sets the visibility of both, because a
    // recycled holder may last have shown the other kind of item.
    View historyView = helper.getView(R.id.history_item);
    View cardView = helper.getView(R.id.card_view);
    Logger.d("sam","object......"+item.getClass());
    if (item instanceof File) {
      historyView.setVisibility(View.VISIBLE);
      cardView.setVisibility(View.GONE);
      File file = (File) item;
      TextView nameText = helper.getView(R.id.name_text);
      TextView detailText = helper.getView(R.id.detail_text);
      ImageView playIcon = helper.getView(R.id.play_icon);
      ImageView saveIcon = helper.getView(R.id.save_icon);

      // lastIndexOf finds the final dot. pos > 0 keeps a name that starts with its only dot, such
      // as ".rec", whole, and -1 (no dot) keeps the full name. For example, "a.b.mp3" gives pos 3
      // and "a.b".
      int pos = file.getName().lastIndexOf(".");
      String filenameWithoutExtension;
      if ((pos > 0)) {
        filenameWithoutExtension =
            file.getName().substring(0, pos);
      } else {
        filenameWithoutExtension = file.getName();
      }
      // File names of the form "detail|name" are shown on two lines
      String[] parts = filenameWithoutExtension.split("\\|");

      // Only exactly two parts use the two-line form, so "Robot|Hello.wav" shows detail "Robot"
      // and name "Hello", while "x|y|z" is shown whole. split drops trailing empty parts, so "a|"
      // yields a single part.
      if ( parts != null && parts.length == 2 ) {
        nameText.setText(parts[1]);
        detailText.setText(parts[0]);
        detailText.setVisibility(View.VISIBLE);
      } else {
        nameText.setText(filenameWithoutExtension);
        detailText.setVisibility(View.GONE);
      }
    } else {
      cardView.setVisibility(View.VISIBLE);
      historyView.setVisibility(View.GONE);

      MediaView nativeAdMedia = (MediaView) helper.getView(R.id.fb_mediaview);
      AdIconView nativeAdIcon = (AdIconView) helper.getView(R.id.ad_icon);
      TextView tvTitle = (TextView) helper.getView(R.id.ad_title);
      TextView tvSubtitle = (TextView) helper.getView(R.id.ad_owner);
      TextView nativeAdBody = (TextView) helper.getView(R.id.ad_content);
      TextView tvSponsoredLabel = (TextView) helper.getView(R.id.ad_sponsored);
      Button tvCTA = (Button) helper.getView(R.id.ad_button);

      RelativeLayout adChoicesContainer = (RelativeLayout) helper.getView(R.id.adchoice);

      // An item that is neither a File nor a NativeAd shows the card without setting any of its
      // fields.
      if (item instanceof NativeAd) {
        NativeAd nativeAd = (NativeAd) item;
        AdChoicesView adChoicesView =
            new AdChoicesView(SSdkManager.getInstance().getContext(), nativeAd, true);
        // A recycled holder still holds the ad choices of the ad it showed before.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);

        tvSubtitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        tvTitle.setText(nativeAd.getAdHeadline());
        // INVISIBLE rather than GONE keeps the button's space in the card's layout.
        tvCTA.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        tvCTA.setText(nativeAd.getAdCallToAction());
        // The label is only overwritten when the ad gives a non-empty translation; otherwise it
        // keeps whatever text it already has.
        if (nativeAd.getSponsoredTranslation() != null
            && !nativeAd.getSponsoredTranslation().equals("")) {
          tvSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        }

        // Only the call-to-action button is listed as clickable, while the whole card is
        // registered as the ad's view together with its media and icon views.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(tvCTA);
        nativeAd.registerViewForInteraction(cardView, nativeAdMedia, nativeAdIcon, clickableViews);
      }
    }


  }
}
