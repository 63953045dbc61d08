package com.welbevio.dpmygezpzo.adapter;

import android.content.Context;

// the sticker row: the same asset thumbnails as GalleryAdapter
public class GalleryAdapter2 extends GalleryAdapter {

    /**
     * Behaves exactly like GalleryAdapter; only the type differs.
     */
    public GalleryAdapter2(String[] items, Context context) {
        super(items, context);
    }
}
