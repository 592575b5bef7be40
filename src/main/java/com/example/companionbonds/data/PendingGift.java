/*
 * Holds one gift waiting to be handed over; Gson uses the no-argument constructor when it reads
 * the gift back.
 */
package com.example.companionbonds.data;

public class PendingGift {
    public String item;
    public int count;
    public String rarity;
    public int tier;

    public PendingGift() {}

    public PendingGift(String item, int count, String rarity, int tier) {
        this.item = item;
        this.count = count;
        this.rarity = rarity;
        this.tier = tier;
    }
}
