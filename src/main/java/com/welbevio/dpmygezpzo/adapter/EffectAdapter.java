/*
 * Reuses the asset thumbnail list and its click reporting, and only forces each newly created item
 * view to a square of height pixels per side.
 */
package com.welbevio.dpmygezpzo.adapter;

import android.content.Context;
import android.view.ViewGroup;

// the effect thumbnails, each a square of the row's height
public class EffectAdapter extends GalleryAdapter {

    private int height;

    public EffectAdapter(String[] items, Context context, int height) {
        super(items, context);
        this.height = height;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Sizing happens once per created holder. Recycled holders keep these params when they are
        // rebound to other items.
        holder.itemView.getLayoutParams().width = height;
        holder.itemView.getLayoutParams().height = height;
        return holder;
    }
}
