/*
 * An item click listener for balance rows that does nothing, so tapping a row in
 * SaldoHistoryFragment has no effect.
 */
package app.history;

import com.m23.kuotaku.models.objects.HistorySaldoModel;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;

public final class SaldoHistoryNoopListener implements ItemClickListener<HistorySaldoModel> {
    @Override
    public void onItemClick(ListItem<HistorySaldoModel> listItem) {

    }

}
