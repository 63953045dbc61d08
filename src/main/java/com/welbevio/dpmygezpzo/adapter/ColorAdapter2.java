/*
 * Reuses the parent's inflation, binding and click reporting, and only forces each newly created
 * item view to height by height pixels.
 */
package com.welbevio.dpmygezpzo.adapter;

import android.content.Context;
import android.view.ViewGroup;

// the sticker recolour row: swatches a square of the row's height
public class ColorAdapter2 extends ColorAdapter {

    private int height;

    public ColorAdapter2(String[] colors, Context context, int height) {
        super(colors, context);
        this.height = height;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The inflated layout's params are changed in place at creation. Recycled holders keep
        // this size when they are rebound to other colours.
        holder.itemView.getLayoutParams().width = height;
        holder.itemView.getLayoutParams().height = height;
        return holder;
    }
}
