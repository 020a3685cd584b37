package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity-scoped state shared by a transaction screen's fragments: the destination number the
 * number layouts bind (two-way) and the fragments refill on resume, and the voucher destinations,
 * either a list of numbers (unit tab) or the two ends of a range (range tab).
 */
public class VoucherViewModel extends ViewModel {
    public MutableLiveData<String> nomor = new MutableLiveData<>();
    public List<String> destinations = new ArrayList<>();
    public String rangeStart;
    public String rangeEnd;
}
