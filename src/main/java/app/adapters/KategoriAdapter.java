/*
 * Shows a category's menus as tiles, each with a name and a logo loaded by Glide, and reports taps
 * to an OnKategoriClickListener. When showMore is set and the category holds more menus than its
 * max_menu, the list is cut to max_menu menu tiles plus one trailing "Lainnya" tile. getItemCount,
 * populate and the click handler all apply this same test, so the extra slot is both drawn and
 * handled as the more tile. The listener, category and showMore should be set before holders are
 * created, because each holder's click handler keeps the values it was given at that moment.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.KategoriModel;
import com.m23.kuotaku.utils.Tools;

public final class KategoriAdapter extends RecyclerView.Adapter {
	public KategoriModel kategori;
	public OnKategoriClickListener listener;
	public boolean showMore = true;
	
	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(
		@NonNull ViewGroup parent,
		int type
	) {
		View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.list_kategori_menu, parent, false);
		// The click handler keeps the values current now; later changes to these public fields
		// reach populate on the next bind but not the taps of holders already made.
		return new KategoriViewHolder(v, listener, kategori, showMore);
	}
	
	@Override
	public final void onBindViewHolder(
		@NonNull RecyclerView.ViewHolder holder,
		int position
	) {
		((KategoriViewHolder) holder).populate(kategori, showMore, position);
	}
	
	public KategoriAdapter(KategoriModel k) {
		this.kategori = k;
	}
	
	@Override
	public final int getItemCount() {
		int n = 0;
		if (kategori.getMenus() != null) {
			// Example: 10 menus with max_menu 6 and showMore true give 7 rows, positions 0 to 5
			// for menus and 6 for the more tile; with 4 menus, or with showMore false, every menu
			// gets its own row. A null menu list yields 0 rows.
			boolean leftMenu = (kategori.getMenus().size() > kategori.getMax_menu());
			n = leftMenu & showMore ?
				kategori.getMax_menu() + 1 :
				kategori.getMenus().size();
		}
		return n;
	}
	
	public interface OnKategoriClickListener {
		void onKategoriClick(KategoriModel k);
		void onMenuClick(KategoriMenuModel menu);
	}
	
	public final static class KategoriViewHolder extends RecyclerView.ViewHolder {
		public ImageView logo;
		public MaterialTextView title;
		public String baseUrl;
		
		public KategoriViewHolder(
			@NonNull View itemView,
			OnKategoriClickListener listener,
			KategoriModel kategori,
			boolean showMore
		) {
			super(itemView);
			this.logo = itemView.findViewById(R.id.menu_logo);
			this.title = itemView.findViewById(R.id.menu_title);
			
			Tools t = new Tools();
			// This string is put in front of each menu's imgurl to form the logo address loaded in
			// populate.
			this.baseUrl = t.getbase();
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (listener != null) {
						int position = getAdapterPosition();
						if (position != RecyclerView.NO_POSITION) {
							// menampilkan seluruh menu
							if (kategori.getMenus().size() > kategori.getMax_menu() & position == kategori.getMax_menu() && showMore) {
								listener.onKategoriClick(kategori);
							} else {
								// open menu
								listener.onMenuClick(kategori.getMenus().get(position));
							}
						}
					}
				}
			});
		}
		
		void populate(KategoriModel kategori, boolean showMore, int position) {
			// menampilkan seluruh menu
			RequestBuilder<Drawable> r;
			if (kategori.getMenus().size() > kategori.getMax_menu() && position == kategori.getMax_menu() && showMore) {
				this.title.setText("Lainnya");
				r = Glide.with(this.itemView)
					.load(R.drawable.ic_more);
			} else {
				this.title.setText(String.valueOf(kategori.getMenus().get(position).getNama()));
				r = Glide.with(this.itemView).
					load(this.baseUrl + kategori.getMenus().get(position).getImgurl())
					.placeholder(R.drawable.main_logo_light_small)
					.error(R.drawable.main_logo_light_small)
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
			}
			r.into(this.logo);
		}
	}
}
