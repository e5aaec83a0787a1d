/*
 * Holds up to three members for MineAdapter's FAMILY section. Each slot stays null until assigned,
 * and a Member's tags may also be null.
 */
package com.solvilix.fairies.biz.home.mine.adapter.model;

import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;

import java.util.List;

public class FamilyItem extends MineAdapter.Item {
    public Member primary;
    public Member secondary;
    public Member tertiary;

    public FamilyItem() {
        super(MineAdapter.Type.FAMILY);
    }

    public static class Member {
        public String title;
        public String subtitle;
        public int count;
        public List<String> tags;
    }
}
