/*
 * Fills the family card from a FamilyItem: primary is shown as the child, and secondary and
 * tertiary fill the first and second parent slots. Views are looked up once in the constructor,
 * and the parent views go into two-element arrays. Taps on the child, parent1 and parent2 areas
 * are forwarded as onRefresh, onEmpty and onLogin on the inherited listener, cast to
 * MineAdapter.Listener. showAvatar serves all three avatars.
 */
package com.solvilix.fairies.biz.home.mine.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.model.FamilyItem;
import com.solvilix.fairies.common.d.ColorRotator;
import com.solvilix.fairies.common.d.ImageLoader;

/**
 * Family card: the child (age, nickname, avatar) and two parent slots. A tap on the child edits
 * it; a tap on the first or second parent slot asks to add a parent (the presenter acts only while
 * that slot is empty).
 */
public class MineFamilyViewHolder extends MineAdapter.MineViewHolder {

    private final TextView tvChildName;
    private final TextView tvChildAge;
    private final ImageView ivChildAvatar;
    private final TextView[] tvParentNames;
    private final ImageView[] ivParentAvatars;

    public MineFamilyViewHolder(View itemView) {
        super(itemView);
        tvChildName = (TextView) itemView.findViewById(R.id.mine_child_name);
        tvChildAge = (TextView) itemView.findViewById(R.id.mine_child_age);
        ivChildAvatar = (ImageView) itemView.findViewById(R.id.mine_child_avatar);
        // Index 0 is parent1 and index 1 parent2, matching the order of the parents array built in
        // bind.
        tvParentNames = new TextView[]{(TextView) itemView.findViewById(R.id.mine_parent1_name),
                (TextView) itemView.findViewById(R.id.mine_parent2_name)};
        ivParentAvatars = new ImageView[]{(ImageView) itemView.findViewById(R.id.mine_parent1_avatar),
                (ImageView) itemView.findViewById(R.id.mine_parent2_avatar)};
        itemView.findViewById(R.id.mine_child).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the tap is ignored.
                if (listener != null) {
                    ((MineAdapter.Listener) listener).onRefresh();
                }
            }
        });
        itemView.findViewById(R.id.mine_parent1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((MineAdapter.Listener) listener).onEmpty();
                }
            }
        });
        itemView.findViewById(R.id.mine_parent2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((MineAdapter.Listener) listener).onLogin();
                }
            }
        });
    }

    @Override
    public void bind(MineAdapter.Item item) {
        // Other item types return before touching any view, leaving the old contents.
        if (!(item instanceof FamilyItem)) {
            return;
        }
        FamilyItem family = (FamilyItem) item;
        FamilyItem.Member child = family.primary;
        // A missing child clears both name and age rather than leaving a recycled row's text; a
        // known count such as 5 becomes the argument of mine_child_age.
        tvChildName.setText(child == null ? null : child.subtitle);
        // An unknown age (-1, a child without a birthday) shows no age.
        tvChildAge.setText(child == null || child.count == -1 ? null
                : itemView.getResources().getString(R.string.mine_child_age, child.count));
        showAvatar(ivChildAvatar, child);
        // Always two slots; a null member stands for an empty slot.
        FamilyItem.Member[] parents = {family.secondary, family.tertiary};
        for (int i = 0; i < parents.length; i++) {
            // An empty slot offers to add a parent.
            tvParentNames[i].setText(parents[i] == null ? itemView.getResources().getString(R.string.mine_add_parent)
                    : parents[i].subtitle);
            // Empty slots get the empty avatar through showAvatar's null check.
            showAvatar(ivParentAvatars[i], parents[i]);
        }
    }

    /**
     * member.tags is used as the image source. A null member or null tags sets the empty drawable
     * explicitly, which also clears a picture left by an earlier bind of this recycled view.
     * Otherwise the image loads through ImageLoader with a placeholder taken from
     * ColorRotator.nextColorRes.
     */
    private void showAvatar(ImageView view, FamilyItem.Member member) {
        if (member == null || member.tags == null) {
            view.setImageResource(R.drawable.mine_avatar_empty);
            return;
        }
        ImageLoader.with(Glide.with(view.getContext()))
                .placeholder(ColorRotator.nextColorRes())
                .load(member.tags)
                .into(view)
                .start();
    }
}
