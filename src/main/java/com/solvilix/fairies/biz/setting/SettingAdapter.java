/*
 * Adapter for the settings rows. Every row inflates layout c4, which holds an icon, a switch and a
 * title, and bindItem shows either the icon or the switch according to the item's kind. Item
 * storage, getItem and the click listener come from BaseRecyclerAdapter, and SettingItem carries
 * the data for each row.
 */
package com.solvilix.fairies.biz.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SettingAdapter extends BaseRecyclerAdapter {

  private LayoutInflater inflater;

  /**
   * Has SOURCE retention and no members, so it marks kind in source only and is absent at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {
  }

  public class SettingViewHolder extends BaseViewHolder {

    @BindView(R.id.d9)
    ImageView ivIcon;
    @BindView(R.id.im)
    SwitchCompat switchCompat;
    @BindView(R.id.v)
    TextView tvTitle;

    public SettingViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public SettingAdapter(Context context) {
    super(context);
    inflater = LayoutInflater.from(context);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((SettingViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType is ignored, so every row uses the same holder and layout, and bindItem alone
    // decides how the row looks.
    return createItemViewHolder(parent, viewType);
  }

  public SettingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    return new SettingViewHolder(inflater.inflate(R.layout.c4, parent, false));
  }

  public void bindItem(SettingViewHolder holder, int position) {
    SettingItem item = (SettingItem) getItem(position);
    holder.tvTitle.setText(item.title);

    // For a kind 1317 row, the inner checks give the icon GONE and the switch VISIBLE and set the
    // switch to checked. Any other kind, including 1313, hides the switch and shows the icon from
    // iconRes.
    if (item.kind == 1317) {
      holder.ivIcon.setVisibility(item.kind == 1313 ? View.VISIBLE : View.GONE);
      holder.switchCompat.setVisibility(item.kind == 1317 ? View.VISIBLE : View.GONE);
      holder.switchCompat.setChecked(item.checked);
    } else {

      holder.switchCompat.setVisibility(View.GONE);
      holder.ivIcon.setVisibility(View.VISIBLE);
      holder.ivIcon.setImageResource(item.iconRes);

    }

  }

  public static class SettingItem {
    // 1313: row with an icon, 1317: row with a switch
    public
    @Type
    int kind;
    public int iconRes;
    public String title;
    /**
     * The code SettingActivity.onItemClick dispatches on when the row is tapped.
     */
    public int action;

    /**
     * Read only for kind 1317 rows, where it sets the switch; togglePlaybackCompat flips it in
     * place.
     */
    public boolean checked;
  }
}
