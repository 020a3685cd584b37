/*
 * An item click listener for transfer rows that does nothing, so tapping a row in
 * TransferHistoryFragment has no effect.
 */
package app.history;

import com.m23.kuotaku.models.objects.HistoryTransferModel;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;

public final class TransferHistoryNoopListener implements ItemClickListener<HistoryTransferModel> {
    @Override
    public void onItemClick(ListItem<HistoryTransferModel> listItem) {

    }

}
