/*
 * ViewPager adapter that builds one page per PromoItem from the list it is given. Each page is
 * inflated, filled with the item's texts and background color, has its image loaded asynchronously
 * by Glide, and is added to the container; destroyItem removes it again. The page view itself is
 * the key object returned to the pager, so isViewFromObject compares by identity. Clicks on the
 * selector text go to one shared listener, which can find the clicked item through a view tag.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.statussaverteam.osversionchecker.R;

import java.util.ArrayList;

public class PromoPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The list reference is kept as given, and getCount reads its size on each call, so the pager
     * has to be notified after the list changes.
     */
    private ArrayList<PromoItem> items;
    private View.OnClickListener clickListener;

    public PromoPagerAdapter(Context context, ArrayList<PromoItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        PromoItem promoItem = this.items.get(position);
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // further down.
        View page = inflater.inflate(R.layout.item_promo_retailer, viewGroup, false);
        TextView nameText = page.findViewById(R.id.tvPlayerName);
        TextView selectorText = page.findViewById(R.id.tvSelector);
        TextView descriptionText = page.findViewById(R.id.tvPlayerDescription);
        TextView aboutText = page.findViewById(R.id.tvPlayerAbout);
        TextView footerText = page.findViewById(R.id.tvFooter);
        footerText.setVisibility(View.GONE);
        final ImageView imageView = page.findViewById(R.id.ivPlayer);
        // The item is stored under the app_name string id as the tag key, so the listener reads it
        // back with getTag(R.string.app_name).
        selectorText.setTag(R.string.app_name, promoItem);
        selectorText.setOnClickListener(clickListener);
        imageView.setAdjustViewBounds(false);
        // Concatenating with "" turns a null name into the text "null" instead of passing null.
        nameText.setText("" + promoItem.getName());
        descriptionText.setText(promoItem.getDescription());
        aboutText.setText(promoItem.getAbout());
        aboutText.setBackgroundColor(promoItem.getBackgroundColor());
        aboutText.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.GONE);
        // The image is centre-cropped, and the logo drawable shows until the load finishes.
        Glide.with(imageView.getContext()).load(promoItem.getImageUrl()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_logo)).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setImageDrawable(drawable);
                // Returning false still lets Glide deliver the drawable to the target itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
        viewGroup.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
