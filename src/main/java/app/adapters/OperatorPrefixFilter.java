package app.adapters;

import android.widget.Filter;

import com.m23.kuotaku.models.objects.OperatorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Kelas filter data operator berdasarkan prefix
 */
public final class OperatorPrefixFilter extends Filter {
	/**
	 * Reads the adapter's allOperators and replaces the contents of its filteredOperators.
	 */
	public final OperatorAdapter adapter;
	
	// methode filtering yang dijalankan di background thread
	@Override
	public final FilterResults performFiltering(CharSequence filterString) {
		ArrayList<OperatorModel> filteredList = new ArrayList<>();
		// An empty or null number returns every operator.
		if (filterString == null || filterString.length() == 0) {
			// jika nomor kosong, tampilkan seluruh data
			filteredList.addAll(this.adapter.allOperators);
		} else {
			// prepare nomor
			String inputNumber = filterString.toString().toLowerCase().trim();
			
			// filter data berdasarkan nomor
			for (OperatorModel operator : this.adapter.allOperators) {
				if (operator == null) continue;
				
				/*
					untuk setiap prefix operator, ambil bagian awal nomor
					sepanjang prefix tersebut lalu bandingkan dengan prefix operator
				*/
				for (String prefix : operator.getPrefix()) {
					String vendorNumberPrefix = prefix;
					String inputPrefix;
					
					// jika prefix lebih dari nomor, samakan panjang keduanya
					int vendorLength = vendorNumberPrefix.length();
					if (vendorLength > inputNumber.length()) {
						vendorNumberPrefix = vendorNumberPrefix.substring(0, inputNumber.length());
						inputPrefix = inputNumber;
					} else {
						inputPrefix = inputNumber.substring(0, vendorLength);
					}
					
					if (vendorNumberPrefix.toLowerCase().trim().equals(inputPrefix)) {
						// An operator whose several prefixes all match is added only once.
						if (!filteredList.contains(operator)) {
							filteredList.add(operator);
						}
					}
				}
			}
		}
		FilterResults results = new FilterResults();
		results.values = filteredList;
		return results;
	}
	
	// methode result filtering yang dijalankan di main thread
	@Override
	public final void publishResults(CharSequence constraint, FilterResults results) {
		// publish data yang sudah difilter ke filteredOperators
		this.adapter.filteredOperators.clear();
		this.adapter.filteredOperators.addAll((List<OperatorModel>) results.values);
		
		// beritahu RecyclerView bahwa item berubah
		this.adapter.notifyDataSetChanged();
	}
	
	public OperatorPrefixFilter(OperatorAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
