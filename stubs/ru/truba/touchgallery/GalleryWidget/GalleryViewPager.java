/*
 * Stand-in for TouchGallery's GalleryViewPager (a gallery widget no registry serves): a plain support
 * ViewPager; no pinch zoom.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Touch events go straight to ViewPager here, unlike TouchGallery's class, which first hands them
 * to the current TouchImageView for panning.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
