/*
 * Feeds a grid with one image cell per file path, decoding each file into a small bitmap when its
 * cell is bound. The path list is stored as passed in, so the adapter always reflects the caller's
 * list.
 */
package com.welbevio.dpmygezpzo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welbevio.dpmygezpzo.R;
import com.welbevio.dpmygezpzo.bitmap.BitmapLoader;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    private ArrayList<String> paths;
    private Context context;

    public AlbumAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions rather than particular files.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell arrives as convertView and is reused; a new layout is inflated only when
        // none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        }
        ImageView ivitem = convertView.findViewById(R.id.ivitem);
        // Each bind decodes the file again on the calling thread, halving the resolution
        // repeatedly through BitmapLoader until it fits in 256 by 256 pixels.
        ivitem.setImageBitmap(BitmapLoader.load(context, new int[]{256, 256}, paths.get(position)));
        return convertView;
    }
}
