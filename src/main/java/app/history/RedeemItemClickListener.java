/*
 * Click listener for redeem entries; onItemClick is empty, so tapping an entry does nothing.
 */
package app.history;

import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;
import com.m23.kuotaku.models.objects.HistoryRedeemModel;

public final class RedeemItemClickListener implements ItemClickListener<HistoryRedeemModel> {
    @Override public void onItemClick(ListItem<HistoryRedeemModel> item) {

    }
}
