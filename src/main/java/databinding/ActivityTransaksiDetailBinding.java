package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.HistoryTransaksiModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

/**
 * Binding of res/layout/activity_transaksi_detail.xml: the transaction's product, destination,
 * serial number, id, date and note; the status (label and colour) and the amount are set by
 * refreshStatus and refreshAmount.
 */
public class ActivityTransaksiDetailBinding extends ViewDataBinding {
    public final TextView textNamaproduk;
    public final TextView textStatus;
    public final TextView textHarga;
    public final TextView textTujuan;
    public final TextView textSn;
    public final TextView textIdtrx;
    public final TextView textTanggal;
    public final TextView textKeterangan;

    private HistoryTransaksiModel transaksi;
    private boolean dirty = true;

    public ActivityTransaksiDetailBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, 0);
        // Tags the root with this binding, as generated bindings do; the rebind that runs when the
        // root is attached looks the binding up by that tag.
        setRootTag(root);
        textNamaproduk = root.findViewById(R.id.text_namaproduk);
        textStatus = root.findViewById(R.id.text_status);
        textHarga = root.findViewById(R.id.text_harga);
        textTujuan = root.findViewById(R.id.text_tujuan);
        textSn = root.findViewById(R.id.text_sn);
        textIdtrx = root.findViewById(R.id.text_idtrx);
        textTanggal = root.findViewById(R.id.text_tanggal);
        textKeterangan = root.findViewById(R.id.text_keterangan);
    }

    public void setTransaksi(HistoryTransaksiModel transaksi) {
        this.transaksi = transaksi;
        invalidateAll();
    }

    public HistoryTransaksiModel getTransaksi() {
        return transaksi;
    }

    /**
     * The status label (from HistoryTransaksiModel.getStatusTransaksi, else the code itself) in
     * green for a success, red for a failure, orange otherwise.
     */
    public void refreshStatus() {
        if (transaksi == null) {
            return;
        }
        String status = transaksi.getStatus();
        String label = HistoryTransaksiModel.getStatusTransaksi().get(status);
        textStatus.setText(label != null ? label : status);
        int color = "1".equals(status) ? R.color.greenbackground
                : "2".equals(status) ? R.color.redbackground : R.color.secondary;
        textStatus.setTextColor(ContextCompat.getColor(getRoot().getContext(), color));
    }

    public void refreshAmount() {
        if (transaksi == null) {
            return;
        }
        textHarga.setText(CurrencyFormatter.format(transaksi.getHarga()));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        if (transaksi == null) {
            return;
        }
        textNamaproduk.setText(transaksi.getNamaproduk());
        textTujuan.setText(transaksi.getTujuan());
        textSn.setText(transaksi.getSn());
        textIdtrx.setText(transaksi.getId());
        textTanggal.setText(transaksi.getTanggal() + " " + transaksi.getJam());
        textKeterangan.setText(transaksi.getKeterangan());
    }
}
