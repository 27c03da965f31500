/*
 * Pages through product images in a ViewPager, with one inflated image view per page loaded
 * through Glide, using disk caching and a launcher-icon fallback. The indicator is hidden at
 * construction when there is at most one image. Each page view is itself the key object returned
 * to the pager, so identity comparison and removal work on the view directly. The scale type and
 * the click listener are read when a page is instantiated.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.model.ProductImage;
import id.te.emmcreload.R;

import java.util.ArrayList;

import net.alexandroid.utils.indicators.IndicatorsView;

public class SliderPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(R.drawable.logo_icon_launcher);
	private ImageView.ScaleType scaleType;
	private RequestManager requestManager;
	private View.OnClickListener clickListener;
	private ArrayList<ProductImage> items;

	public SliderPagerAdapter(Context context, ArrayList<ProductImage> items, IndicatorsView indicator) {
		initialize(context, items, indicator);
		requestManager = Glide.with(context);
	}

	private void initialize(Context context, ArrayList<ProductImage> items, IndicatorsView indicator) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		// The indicator is hidden for null, zero or one image; with two or more, it is left as it
		// is.
		if (items == null || items.size() <= 1) indicator.setVisibility(View.GONE);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of a crash.
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ProductImage item = items.get(position);
		View view = inflater.inflate(R.layout.image_slider, container, false);
		ImageView iv = view.findViewById(R.id.image);
		// The layout's own scale type stays when none has been set, so pages created before
		// setScaleType keep it.
		if (null != scaleType) iv.setScaleType(scaleType);
		view.setTag(item);
		view.setOnClickListener(clickListener);
		requestManager.load(item.imageUrl).apply(options).into(iv);
		container.addView(view);
		return view;
	}

	public void setScaleType(ImageView.ScaleType type) {
		this.scaleType = type;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
