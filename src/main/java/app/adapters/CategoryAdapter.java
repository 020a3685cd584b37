/*
 * Shows a vertical list of categories, each row holding a title and a nested five-column grid of
 * that category's menu. While loading is true the list reports three rows and leaves them unbound,
 * so they show the bare row layout. Once loading is false, each bind fills the title, builds a new
 * KategoriAdapter for the grid and hands it the shared click listener if one is set.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriModel;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter {
    public ArrayList<KategoriModel> categories;
    public KategoriAdapter.OnKategoriClickListener listener;
    /**
     * Must be non-null, because getItemCount and onBindViewHolder unbox it directly; the
     * constructor starts it at false.
     */
    public Boolean loading;

    public final class CategoryHolder extends RecyclerView.ViewHolder {
        public MaterialTextView titleText;
        public RecyclerView menuList;

        public CategoryHolder(View view) {
            super(view);
            titleText = (MaterialTextView) view.findViewById(R.id.kategori_title);
            menuList = (RecyclerView) view.findViewById(R.id.kategoriMenuListView);
        }
    }

    @Override
    public final int getItemCount() {
        // placeholder rows while loading
        return loading ? 3 : (categories==null ? 0 : categories.size());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(!loading){
            ((CategoryHolder)holder).titleText.setText(String.valueOf(categories.get(position).getTitle()));
            ((CategoryHolder)holder).titleText.setBackground(null);
            // A fresh nested adapter is made on every bind, so a recycled row never keeps the
            // previous category's items.
            KategoriAdapter adapter = new KategoriAdapter(categories.get(position));

            // The nested grid uses five columns, and its layout manager is replaced together with
            // the adapter on each bind.
            GridLayoutManager manager = new GridLayoutManager(((CategoryHolder)holder).menuList.getContext(), 5);
            ((CategoryHolder)holder).menuList.setLayoutManager(manager);
            ((CategoryHolder)holder).menuList.setAdapter(adapter);
            // Without a listener, the nested adapter's listener field is left as it is.
            if(listener!=null) adapter.listener=listener;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_kategori, parent, false);
        return new CategoryHolder(view);
    }

    public CategoryAdapter(Context context, ArrayList<KategoriModel> categories) {
        this.categories = categories;
        this.loading = false;
    }
}
