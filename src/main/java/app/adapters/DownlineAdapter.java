/*
 * Shows the downline agents in a RecyclerView and narrows them with a search Filter. setUsers
 * stores the whole answer in allUsers and a shown copy in users, then replays the remembered query
 * so a fresh answer keeps the current search. The filter reads allUsers on its worker thread, and
 * publishResults swaps users and remembers the text. Binding and taps always read users, so they
 * see the filtered agents.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.DownlineItemListener;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The downline agents: name, number, balance, markup and status. The filter keeps the agents whose
 * name or number contains the search text; a tap hands the agent to the listener.
 */
public final class DownlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public DownlineItemCallback listener;
    /** Every agent of the last answer. */
    public ArrayList<UserModel> allUsers = new ArrayList<>();
    /** The agents shown, after the filter. */
    public ArrayList<UserModel> users = new ArrayList<>();
    /** True until the first list arrives: six placeholder rows show and taps do nothing. */
    public boolean loading = true;
    private String query = "";

    public interface DownlineItemCallback {
        void onItemClick(UserModel user);
    }

    public Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The search text is lower-cased with Locale.ROOT and trimmed, so "  ANDI " finds
            // "Andi"; names are lower-cased the same way, but numbers are compared as they are.
            String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT).trim();
            ArrayList<UserModel> found = new ArrayList<>();
            for (UserModel user : allUsers) {
                String nama = user.getNama() == null ? "" : user.getNama().toLowerCase(Locale.ROOT);
                String id = user.getId() == null ? "" : user.getId();
                // An empty search keeps every agent; otherwise a match in either the name or the
                // number is enough, e.g. "0812" keeps each agent whose number contains it.
                if (text.isEmpty() || nama.contains(text) || id.contains(text)) {
                    found.add(user);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The constraint is kept untrimmed so that setUsers can replay exactly the same search
            // on the next list.
            query = constraint == null ? "" : constraint.toString();
            // users becomes the filter's own new list, so allUsers is left untouched and later
            // searches still start from every agent.
            users = (ArrayList<UserModel>) results.values;
            notifyDataSetChanged();
        }
    };

    public DownlineAdapter(Context context, DownlineItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Takes a new list and shows it through the current search text. */
    public final void setUsers(ArrayList<UserModel> list) {
        // A null list becomes empty, so getItemCount returns 0; a non-null list is kept as it is,
        // not copied, as the base for later searches.
        allUsers = list == null ? new ArrayList<>() : list;
        // users starts as a copy of every agent and is shown at once; when a search is active, the
        // filter replaces it asynchronously a moment later.
        users = new ArrayList<>(allUsers);
        loading = false;
        notifyDataSetChanged();
        if (!query.isEmpty()) {
            filter.filter(query);
        }
    }

    public final class DownlineHolder extends RecyclerView.ViewHolder {
        public ShimmerFrameLayout shimmer;
        public MaterialTextView nameText;
        public MaterialTextView nomorText;
        public MaterialTextView saldoText;
        public MaterialTextView markupText;
        public MaterialTextView statusText;

        public DownlineHolder(View view) {
            super(view);
            shimmer = view.findViewById(R.id.shimmer_frame);
            nameText = view.findViewById(R.id.text_nama);
            nomorText = view.findViewById(R.id.text_nomor);
            saldoText = view.findViewById(R.id.text_saldo);
            markupText = view.findViewById(R.id.text_markup);
            statusText = view.findViewById(R.id.text_status);
            view.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // pos is NO_POSITION while the row is being removed or the list rebuilt; it
                // indexes users, the filtered list, so the agent handed over is the one tapped.
                if (!loading && listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(users.get(pos));
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return loading ? 6 : users.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_downline_card, parent, false);
        return new DownlineHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DownlineHolder holder = (DownlineHolder) viewHolder;
        // Placeholder rows only run the shimmer and read no agent, since users may still be empty.
        if (loading) {
            holder.shimmer.startShimmer();
            return;
        }
        holder.shimmer.stopShimmer();
        // Stopping and clearing the shimmer lets the row's real content show; a holder recycled
        // from a placeholder needs this before its texts are set.
        holder.shimmer.setShimmer(null);
        UserModel user = users.get(position);
        holder.nameText.setText(user.getNama());
        holder.nomorText.setText(user.getId());
        holder.saldoText.setText(CurrencyFormatter.format(user.getSaldo()));
        holder.markupText.setText("Markup " + CurrencyFormatter.format(user.getMarkup()));
        // Both branches set the text and the colour, so a recycled row never keeps the previous
        // agent's status colour.
        if (user.getAktif()) {
            holder.statusText.setText("Aktif");
            holder.statusText.setTextColor(context.getColor(R.color.greenbackground));
        } else {
            holder.statusText.setText("Nonaktif");
            holder.statusText.setTextColor(context.getColor(R.color.redbackground));
        }
    }
}
