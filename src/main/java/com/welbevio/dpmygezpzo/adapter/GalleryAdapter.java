/*
 * Lists image files from the app's assets as thumbnails and reports a tapped item's asset path to
 * an optional listener. Each bind opens the asset and decodes it on the calling thread. Subclasses
 * reuse this whole path and change only the item size.
 */
package com.welbevio.dpmygezpzo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welbevio.dpmygezpzo.R;

import java.io.IOException;
import java.io.InputStream;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private String[] items;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    public GalleryAdapter(String[] items, Context context) {
        this.items = items;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String item = items[position];
        try {
            // If the asset cannot be opened, the error is only logged: the image view keeps
            // whatever it showed before and the item stays clickable.
            InputStream is = context.getAssets().open(item);
            // Decoded at the asset's full resolution, with no subsampling as BitmapLoader would
            // apply.
            holder.ivitem.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set on every bind so that recycled holders report their current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once in the holder's constructor and reused on every bind.
         */
        ImageView ivitem;

        public ViewHolder(View view) {
            super(view);
            ivitem = view.findViewById(R.id.ivitem);
        }
    }
}
