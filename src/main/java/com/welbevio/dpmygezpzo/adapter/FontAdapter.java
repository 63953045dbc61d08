/*
 * Lists font files from the app's assets and renders each item's text in its own typeface. Taps
 * are reported with the tapped font's asset path. The sample text itself comes from the item
 * layout; only the typeface changes from item to item.
 */
package com.welbevio.dpmygezpzo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbevio.dpmygezpzo.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private String[] fonts;
    private Context context;
    /**
     * Optional; without one, taps do nothing.
     */
    private OnRecyclerViewItemClickListener listener;

    public FontAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String font = fonts[position];
        // The typeface is created from the asset path again on every bind. Every entry of fonts
        // must therefore be a font file path inside assets, in the same form as Util.FONT_MAIN.
        holder.tvitem.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
        // Replaced on every bind so that a recycled item reports the font it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, font);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the holder is created, so binding does not repeat findViewById.
         */
        TextView tvitem;

        public ViewHolder(View view) {
            super(view);
            tvitem = view.findViewById(R.id.tvitem);
        }
    }
}
