// Stand-in for Banner 1.4.x: a ViewPager of ImageViews filled through the given ImageLoader, with a
// text indicator (dots, or "n/N" for the number styles, plus the title for the title styles; none for
// style 0 or an unknown style), taps reported to OnBannerListener.OnBannerClick(position), and plain
// auto-play (next slide every delay time, wrapping to the first).
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager mPager;
    private final TextView mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            int count = mShown.size();
            if (count > 1) {
                // Going from the last slide to index 0 scrolls back across every slide, and a
                // swipe stops at either end. The library pads its pager with a copy at each end,
                // so its loop runs on seamlessly both ways.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };
    private List<?> mImages = new ArrayList<>();
    private List<?> mShown = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mStyle = 1;
    private int mDelayTime = 2000;
    private boolean mAutoPlay = true;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(context);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setPadding(20, 10, 20, 10);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner setBannerStyle(int style) {
        mStyle = style;
        return this;
    }

    public Banner updateBannerStyle(int style) {
        mStyle = style;
        showIndicator(mPager.getCurrentItem());
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images == null ? new ArrayList<>() : images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        mTitles = titles == null ? new ArrayList<>() : titles;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    /** 5 left, 6 centre, 7 right, as the library's BannerConfig. */
    public Banner setIndicatorGravity(int gravity) {
        int horizontal = gravity == 5 ? Gravity.START : gravity == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        mIndicator.requestLayout();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Shows the images set so far, from the first, and starts auto-play if it is on. */
    public Banner start() {
        mShown = new ArrayList<>(mImages);
        mPager.setAdapter(new ImagesAdapter(mShown));
        showIndicator(0);
        startAutoPlay();
        return this;
    }

    /**
     * Auto-play keeps running while a finger is on the banner, while the library stops it on touch
     * down and starts it again on release.
     */
    private void startAutoPlay() {
        mHandler.removeCallbacks(mNext);
        if (mAutoPlay && mShown.size() > 1) mHandler.postDelayed(mNext, mDelayTime);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mNext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    private void showIndicator(int position) {
        int count = mShown.size();
        if (mStyle < 1 || mStyle > 5 || count == 0) {
            mIndicator.setVisibility(GONE);
            return;
        }
        StringBuilder text = new StringBuilder();
        String title = mStyle >= 3 && position < mTitles.size() ? mTitles.get(position) : null;
        if (title != null && !title.isEmpty()) text.append(title).append("  ");
        if (mStyle == 2 || mStyle == 3) {
            text.append(position + 1).append('/').append(count);
        } else if (count > 1) {
            for (int i = 0; i < count; i++) text.append(i == position ? '●' : '○');
        }
        mIndicator.setText(text);
        mIndicator.setVisibility(text.length() == 0 ? GONE : VISIBLE);
    }

    private class ImagesAdapter extends PagerAdapter {
        private final List<?> mItems;

        ImagesAdapter(List<?> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mImageLoader != null) mImageLoader.displayImage(container.getContext(), mItems.get(position), image);
            image.setOnClickListener(v -> {
                if (mListener != null) mListener.OnBannerClick(position);
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
