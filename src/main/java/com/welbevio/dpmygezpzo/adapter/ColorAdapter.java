/*
 * Shows one swatch per colour string by painting each item's background with the parsed colour.
 * Taps are reported to an optional listener together with that item's colour string. Subclasses
 * reuse the holder creation and binding and change only the item sizing.
 */
package com.welbevio.dpmygezpzo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbevio.dpmygezpzo.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private String[] colors;
    private Context context;
    /**
     * May stay null; taps then do nothing.
     */
    private OnRecyclerViewItemClickListener listener;

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String item);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String color = colors[position];
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for anything it cannot parse, so every entry of colors must be
        // in such a form.
        holder.itemView.setBackgroundColor(Color.parseColor(color));
        // A new listener is set on every bind, so a recycled view reports the colour of the
        // position it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The field is read at tap time, so a listener set after binding still
                    // receives the click.
                    listener.onItemClick(v, color);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
