package app.history;

import com.m23.kuotaku.models.objects.HistoryTransferModel;
import listener.ItemClickListener;
import items.ListItem;

/**
 * Item hook that does nothing, so transfer rows trigger no action.
 */
public final class TransferHistoryNoopListener implements ItemClickListener<HistoryTransferModel> {
    @Override
    public void onBind(ListItem<HistoryTransferModel> listItem) {

    }

}
