/*
 * Shows Omni products as cards with name, price, duration and a buy button, and hands the product
 * of a tapped buy button to an OmniProductListener. The two-argument constructor starts in loading
 * mode with six shimmering placeholder cards and no products; the three-argument one copies the
 * given list and shows it at once. While loading, buy taps are ignored and cards only shimmer.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.omni.OmniProdukModel;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.app.listeners.OmniProductListener;

public final class OmniProdukAdapter extends RecyclerView.Adapter {
	/**
	 * products and loading are public and read on every count, bind and tap, so switching from
	 * placeholders to real data means filling products before clearing loading and then notifying
	 * the adapter.
	 */
	public ArrayList<OmniProdukModel> products = new ArrayList<>();
	public OmniProductListener listener;
	public Context context;
	public Boolean loading;
	
	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
		View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.list_omni_produk_card, parent, false);
		return new OmniProdukViewHolder(v);
	}
	
	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		OmniProdukViewHolder viewHolder = (OmniProdukViewHolder) holder;
		try {
			viewHolder.populate(position);
		} catch (Exception e) {
		}
	}
	
	public OmniProdukAdapter(ArrayList<OmniProdukModel> products, Context c, OmniProductListener listener) {
		// The list is copied, so later changes to the caller's list do not reach this adapter.
		this.products = new ArrayList<>(products);
		this.listener = listener;
		this.context = c;
		loading = false;
	}
	
	public OmniProdukAdapter(Context c, OmniProductListener listener) {
		this.listener = listener;
		this.context = c;
		loading = true;
	}
	
	@Override
	public final int getItemCount() {
		// Six is the fixed number of skeleton cards shown while loading.
		return loading ? 6 : products.size();
	}
	
	public final class OmniProdukViewHolder extends RecyclerView.ViewHolder {
		public ShimmerFrameLayout shimmer;
		public MaterialTextView title;
		public MaterialTextView price;
		public MaterialTextView currency;
		public MaterialTextView duration;
		public MaterialButton buyButton;
		public LinearLayout pricesLayout;
		
		public OmniProdukViewHolder(@NonNull View itemView) {
			super(itemView);
			this.shimmer = itemView.findViewById(R.id.shimmer_frame);
			this.title = itemView.findViewById(R.id.produk_title);
			this.duration = itemView.findViewById(R.id.text_durasi);
			this.price = itemView.findViewById(R.id.produk_price);
			this.currency = itemView.findViewById(R.id.produk_price_currency);
			MaterialTextView promoPrice = itemView.findViewById(R.id.produk_price_promo);
			
			MaterialTextView promo = itemView.findViewById(R.id.text_promo);
			MaterialTextView points = itemView.findViewById(R.id.text_poin);
			
			this.buyButton = itemView.findViewById(R.id.btn_beli);
			this.pricesLayout = itemView.findViewById(R.id.linearLayout_prices);
			
			// context is read from the enclosing adapter, so it must be set before holders are
			// created; both constructors set it.
			ThemeColors.applyButtonColor(context, this.buyButton);
			
			buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (listener != null && !loading) {
						int position = getAdapterPosition();
						if (position != RecyclerView.NO_POSITION) {
							listener.onProdukClick(products.get(position));
						}
					}
				}
			});
		}
		
		private void populate(int position) {
			if (loading) {
				this.shimmer.startShimmer();
			} else {
				// A filled card clears the title, price, price row and duration backgrounds and
				// makes the currency and buy button visible; a loading bind does none of this, so
				// a card only leaves its layout defaults once bound with real data.
				this.shimmer.stopShimmer();
				this.shimmer.setShimmer(null);
				OmniProdukModel produk = products.get(position);
				this.title.setText(produk.getNama());
				this.title.setBackground(null);
				this.price.setText(CurrencyFormatter.formatPrice(produk.getHarga()));
				this.price.setBackground(null);
				this.pricesLayout.setBackground(null);
				this.duration.setText(produk.getDurasi());
				this.duration.setBackground(null);
				this.currency.setVisibility(View.VISIBLE);
				this.buyButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
