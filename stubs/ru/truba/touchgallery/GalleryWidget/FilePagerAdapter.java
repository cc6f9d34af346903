/*
 * Stand-in for TouchGallery's FilePagerAdapter (a gallery widget no registry serves): one page per image
 * file path, an ImageView showing the file decoded with BitmapFactory.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class FilePagerAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<String> mPaths;

	public FilePagerAdapter(Context context, List<String> paths) {
		mContext = context;
		mPaths = paths;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// This is a plain ImageView, so pages can't be pinch-zoomed or panned, unlike
		// TouchGallery's own page views.
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(BitmapFactory.decodeFile(mPaths.get(position)));
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
