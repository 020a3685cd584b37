package app.history;

import com.m23.kuotaku.models.objects.HistoryRekapTransaksiModel;
import listener.ItemClickListener;
import items.ListItem;

/**
 * Item hook that does nothing, so recap rows trigger no action.
 */
public final class RekapTransaksiNoopListener implements ItemClickListener<HistoryRekapTransaksiModel> {
    @Override
    public void onBind(ListItem<HistoryRekapTransaksiModel> listItem) {

    }

}
