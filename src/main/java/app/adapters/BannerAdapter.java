/*
 * Shows a row of banner images in a RecyclerView and opens a banner's target link in another app
 * when its image is tapped. Each row's image address is the base address from Tools joined to that
 * banner's own image path, then loaded through Glide. The click handler in the holder reads the
 * adapter's banners list and context, which the constructor sets before any row exists.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.BannerModel;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.Tools;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public final class BannerAdapter extends RecyclerView.Adapter {

    public ArrayList<BannerModel> banners;

    public Context context;
    /**
     * Joined as plain text in front of every banner's image path; no separator is inserted between
     * the two.
     */
    public String baseUrl = new Tools().getbase();

    public final class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview_banner);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is NO_POSITION while the list is being laid out again or the
                    // row has been removed, and such taps are ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        try {
                            String targetUrl = banners.get(position).getTargeturl();
                            // Only http and https links are opened; a null link or any other
                            // scheme is skipped without a message. ACTION_VIEW leaves the choice
                            // of app to the system.
                            if (targetUrl != null && (targetUrl.startsWith("http://") || targetUrl.startsWith("https://")))
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
                        }
                        catch (Exception e) {
                            // Failures such as no installed app being able to handle the link go
                            // to ErrorReporter instead of escaping the tap handler.
                            ErrorReporter.reportError(context, "ImageViewPagerAdapter OnImageClick()", e);
                        }
                    }
                }
            });
        }
    }

    public BannerAdapter(Context context, ArrayList<BannerModel> banners) {
        this.context = context;
        this.banners = banners;
    }

    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any banners have
        // arrived.
        return banners == null ? 0 : banners.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_banner_image, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder banner = (BannerViewHolder) holder;
        try {
            // The crop runs first, so the 16-pixel rounded corners are cut from the already
            // cropped image. RESOURCE keeps that transformed result in Glide's disk cache.
            RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(16));
            Glide.with(banner.itemView).load(baseUrl + banners.get(position).getImgurl()).apply(options).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(banner.imageView);
        }
        catch (Exception e) { }
    }
}
