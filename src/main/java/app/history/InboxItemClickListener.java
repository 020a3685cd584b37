/*
 * Click listener for inbox entries whose onItemClick is empty, so tapping an entry does nothing.
 */
package app.history;

import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;
import com.m23.kuotaku.models.objects.InboxModel;

public final class InboxItemClickListener implements ItemClickListener<InboxModel> {
    @Override public void onItemClick(ListItem<InboxModel> item) {
    }
}
