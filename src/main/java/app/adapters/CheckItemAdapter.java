/*
 * Shows a list of checkboxes, one per item, whose checked flag lives in the item models rather
 * than in the views. Binding copies the title and flag into a recycled checkbox. The holder's
 * change listener copies each user toggle back into the model at the holder's current position.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.ItemCheckModel;

import java.util.ArrayList;

public final class CheckItemAdapter extends RecyclerView.Adapter {
    public ArrayList<ItemCheckModel> items;

    public final class CheckItemHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public CheckItemHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox_item);

            // Registered once per holder, not on each bind, so the listener looks up the item from
            // the holder's current adapter position instead of capturing one.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION means the holder is detached or waiting for a layout; calling
                    // items.get(-1) then would throw.
                    if (adapterPosition != RecyclerView.NO_POSITION) items.get(adapterPosition).setChecked(b);
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        // A null list is treated as empty.
        return items==null ? 0 : items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemCheckModel model = items.get(position);

        ((CheckItemHolder)holder).checkBox.setChecked(model.getChecked());
        ((CheckItemHolder)holder).checkBox.setText(model.getTitle());

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_check, parent, false);
        return new CheckItemHolder(view);
    }

    public CheckItemAdapter(ArrayList<ItemCheckModel> items) {
        this.items = items;
    }
}
