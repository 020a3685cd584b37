package app.history;

import com.m23.kuotaku.models.objects.HistorySaldoModel;
import listener.ItemClickListener;
import items.ListItem;

/**
 * Item hook that does nothing, so balance rows trigger no action.
 */
public final class SaldoHistoryNoopListener implements ItemClickListener<HistorySaldoModel> {
    @Override
    public void onBind(ListItem<HistorySaldoModel> listItem) {

    }

}
