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

/**
 * Builds one page per entry in items; every page's selector button shares one click listener.
 */
public class PromoPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PromoItem> items;
    private View.OnClickListener clickListener;

    public PromoPagerAdapter(Context context, ArrayList<PromoItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null items list fails here; an empty list gives zero pages.
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(this.context);
        PromoItem promoItem = this.items.get(i);
        ViewGroup inflate = (ViewGroup) from.inflate(R.layout.item_promo_retailer, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.tvPlayerName);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tvSelector);
        TextView textView3 = (TextView) inflate.findViewById(R.id.tvPlayerDescription);
        TextView textView4 = (TextView) inflate.findViewById(R.id.tvPlayerAbout);
        TextView textView5 = (TextView) inflate.findViewById(R.id.tvFooter);
        textView5.setVisibility(View.GONE);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.ivPlayer);
        // The item rides on the view under the R.string.app_name key, so the shared listener can
        // tell which promo was tapped.
        textView2.setTag(R.string.app_name, promoItem);
        textView2.setOnClickListener(clickListener);
        imageView.setAdjustViewBounds(false);
        // Concatenation shows a null name as the text "null" instead of failing.
        textView.setText("" + promoItem.getName());
        textView3.setText(promoItem.getDescription());
        textView4.setText(promoItem.getAbout());
        textView4.setBackgroundColor(promoItem.getBackgroundColor());
        textView4.setVisibility(View.VISIBLE);
        textView5.setVisibility(View.GONE);
        // On success the callback sets the drawable itself and returns false; on error it returns
        // false and leaves the view alone.
        Glide.with(imageView.getContext()).load(promoItem.getImageUrl()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_logo)).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean flag) {
                imageView.setImageDrawable(drawable);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException error, Object obj, Target<Drawable> target, boolean flag) {
                return false;
            }
        }).into(imageView);
        viewGroup.addView(inflate);
        // The view itself is returned, which the removal cast and identity check below rely on.
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
