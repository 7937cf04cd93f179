/*
 * Shows a list of AdItem rows in a staggered grid, where each row is either an effect thumbnail or
 * a native ad card spanning every column. getItemViewType asks resolveViewType whether the item
 * carries a UnifiedNativeAd, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * either loads the effect's icon URL with Glide or hands the ad to populateAdView. Taps on an
 * effect row's download text reach the EffectClickListener given to setClickListener. The adapter
 * keeps the caller's list itself, so the caller must notify it after changing that list.
 */
package com.bramerel.animation.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.model.AdItem;

import java.util.ArrayList;
import java.util.Locale;

public class AdEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private EffectClickListener clickListener;
    /**
     * The caller's list, not a copy; each item's getNativeAd result decides whether it renders as
     * an ad or an effect.
     */
    private ArrayList<AdItem> items;
    /**
     * Final fields with constant initializers are constant variables, which is what lets the
     * switches in onCreateViewHolder and onBindViewHolder use them as case labels.
     */
    private final int TYPE_EFFECT = 0;
    private final int TYPE_AD = 1;

    public AdEffectAdapter(Context context, ArrayList<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Fills a native ad view from nativeAd. Every step after the view registration sits inside the
     * headline check, so an ad with a null headline leaves the views untouched and is never
     * attached with setNativeAd.
     */
    public static void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // These calls tell the ad view which child shows each asset, matching the ids AdHolder's
        // constructor registers; if an id is missing from the layout, findViewById returns null
        // and the calls on that view below throw.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        if (nativeAd.getHeadline() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            // A missing body, call to action, star rating or advertiser goes INVISIBLE and keeps
            // its space; a missing icon, price or store goes GONE and collapses, so only those
            // three change the card's layout.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            // The ad is attached only after every asset view has its text, image or visibility
            // set.
            adView.setNativeAd(nativeAd);
            VideoController videoController = nativeAd.getVideoController();
            // The video controller is used here only for logging: with video, the aspect ratio
            // prints with two decimals as "x:1", e.g. 1.5 becomes "1.50:1", and a lifecycle
            // callback logs when playback ends.
            if (videoController.hasVideoContent()) {
                AppHelper.logDebug("NativeAds",String.format(Locale.getDefault(), "Video status: Ad contains a %.2f:1 video asset.", videoController.getAspectRatio()));
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        AppHelper.logDebug("NativeAds","Video status: Video playback has ended.");
                        super.onVideoEnd();
                    }
                });
            } else {
                AppHelper.logDebug("NativeAds","Video status: Ad does not contain a video asset.");
            }
        }
    }

    /**
     * instanceof is false for null, so an item without a native ad, or with one of another type,
     * is treated as an effect.
     */
    private int resolveViewType(int position) {
        if (items.get(position).getNativeAd() instanceof UnifiedNativeAd) {
            return TYPE_AD;
        }
        return TYPE_EFFECT;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every case returns resolveViewType(position), so the type rests on the item alone; e.g.
        // positions 0, 3 and 8 all go by their own items.
        switch (position % 8) {
            case 0:
            case 5:
                return resolveViewType(position);

            case 2:
            case 4:
            case 6:
                return resolveViewType(position);

            case 1:
            default:
                return resolveViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_EFFECT:
                holder = new EffectHolder(inflater.inflate(R.layout.custom_itm_effect_dl, parent, false));
                break;

            case TYPE_AD:
                View view = inflater.inflate(R.layout.custom_lay_native_content, parent, false);
                holder = new AdHolder(view);
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is recomputed from the item at position, so the casts below match the holder
        // built for that type as long as the item has not changed kind since the holder was
        // created.
        switch (getItemViewType(position)) {
            case TYPE_EFFECT:
                EffectHolder effectHolder = ((EffectHolder) viewHolder);
                // The cast requires a StaggeredGridLayoutManager on the RecyclerView; effect rows
                // take a single column.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                        effectHolder.itemView.getLayoutParams();
                layoutParams.setFullSpan(false);

                String url = items.get(position).getIconUrl();
                AppHelper.logDebug("thumb",url);

                // Glide ties the request to the adapter's context and replaces any earlier load
                // into this recycled ImageView.
                Glide.with(context)
                        .load(url)
                        .into(effectHolder.thumb);

                break;

            case TYPE_AD:
                AdHolder adHolder = ((AdHolder) viewHolder);
                StaggeredGridLayoutManager.LayoutParams adLayoutParams = (StaggeredGridLayoutManager.LayoutParams)
                        adHolder.itemView.getLayoutParams();
                // Ad cards stretch across all columns of the staggered grid.
                adLayoutParams.setFullSpan(true);

                // This cast holds because TYPE_AD comes only from the instanceof check in
                // resolveViewType.
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position).getNativeAd();
                populateAdView(nativeAd, adHolder.adView);
                break;
        }
    }

    public void setClickListener(EffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface EffectClickListener {
        void onItemClick(int position, String zipUrl, String folderName, String effectId);
    }

    /**
     * Looks up ad_view in the inflated layout and registers its asset views once per holder;
     * populateAdView registers the same views again on every bind.
     */
    class AdHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;

        AdHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            adView.setMediaView(adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }
    }


    /**
     * Only downloadText gets the click listener; the thumbnail takes no taps here.
     */
    public class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumb;
        TextView downloadText;

        public EffectHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivEffectThumb);
            downloadText = itemView.findViewById(R.id.txtDownload);
            downloadText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Arguments map by order: the item's title, call to action and store become zipUrl,
            // folderName and effectId. Only the download text takes clicks, and a listener must be set
            // first. A row being removed or rebound has no position, and its tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            clickListener.onItemClick(getAdapterPosition(), items.get(getAdapterPosition()).getTitle(), items.get(getAdapterPosition()).getCallToAction(), items.get(getAdapterPosition()).getStore());
        }
    }
}
