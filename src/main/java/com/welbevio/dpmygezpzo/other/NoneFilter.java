package com.welbevio.dpmygezpzo.other;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

// the filter that leaves the image as it is
public class NoneFilter extends GPUImageFilter {
}
