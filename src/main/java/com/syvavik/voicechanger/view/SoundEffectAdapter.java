/*
 * Binds AdSlot items into sound-effect rows showing an icon, a name and a play or pause state. The
 * row whose mode equals selectedMode shows its progress bar and a pause icon, and its bar is
 * remembered so updateProgress can move it without rebinding. Every other row shows a play icon
 * and a hidden bar reset to 0.
 */
package com.syvavik.voicechanger.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvavik.voicechanger.R;
import com.syvavik.voicechanger.model.AdSlot;

import java.util.List;

/**
 * The selection is matched against each item's getMode(), not its list position; -1 means nothing
 * is selected.
 */
public class SoundEffectAdapter extends BaseQuickAdapter<AdSlot, BaseViewHolder> {
  private int selectedMode = -1;
  /**
   * Holds the bar of the last row bound as selected. It stays null until such a row is bound.
   */
  private ProgressBar progressBar = null;

  public SoundEffectAdapter(List<AdSlot> data) {
    super(R.layout.soundeffect_list_item, data);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) @Override
  protected void convert(BaseViewHolder helper, AdSlot item) {
    ImageView coverImg = helper.getView(R.id.sound_icon);
    TextView nameText = helper.getView(R.id.name_text);
    ProgressBar pb = helper.getView(R.id.pb_progressbar_bar);
    ImageView playIcon = helper.getView(R.id.play_icon);
    ImageView saveIcon = helper.getView(R.id.save_icon);

    coverImg.setImageResource(item.getIcon());
    nameText.setText(item.getName());

    // The -1 check keeps an item whose getMode() is -1 from showing as selected when nothing is
    // chosen.
    if (selectedMode != -1 && selectedMode == item.getMode()) {
      pb.setVisibility(View.VISIBLE);
      playIcon.setImageResource(R.drawable.process_pause);
      progressBar = pb;
    } else {
      pb.setVisibility(View.GONE);
      playIcon.setImageResource(R.drawable.icon_play);
      // Resets the bar so a reused holder does not carry over progress.
      pb.setProgress(0);
    }
  }

  /**
   * Only stores the mode; the rows change when they are next bound.
   */
  public void setSelectedMode(int mode) {
    selectedMode = mode;
  }

  /**
   * Does nothing until a selected row has been bound.
   */
  public void updateProgress(int progress) {
    if (progressBar != null) progressBar.setProgress(progress);
  }
}
