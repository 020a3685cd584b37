/*
 * An item click listener for recap rows that does nothing, so tapping a row in
 * RekapTransaksiHistoryFragment has no effect.
 */
package app.history;

import com.m23.kuotaku.models.objects.HistoryRekapTransaksiModel;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;

public final class RekapTransaksiNoopListener implements ItemClickListener<HistoryRekapTransaksiModel> {
    @Override
    public void onItemClick(ListItem<HistoryRekapTransaksiModel> listItem) {

    }

}
