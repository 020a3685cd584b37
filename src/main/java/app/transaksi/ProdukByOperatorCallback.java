/*
 * Handles the response of a product-by-operator request for CariProdukFragment. It parses the
 * JSON, hands the products with the requested operator to the parent's adapter, and posts a redraw
 * to the UI thread. A parsing failure is reported and shown as a generic alert.
 */
package app.transaksi;

import android.app.Activity;

import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import dialog.SimpleAlertDialog;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.responses.GetProdukByOperatorResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import com.android.volley.VolleyError;

public final class ProdukByOperatorCallback implements ResponseCallback
{
	public final OperatorModel operator;
	public final CariProdukFragment parent;
	
	public ProdukByOperatorCallback(CariProdukFragment parentFragment, OperatorModel requestedOperator)
	{
		this.parent = parentFragment;
		this.operator = requestedOperator;
	}
	
	@Override
	public Boolean onError(VolleyError error)
	{
		return false;
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		try
		{
			GetProdukByOperatorResponse parsedResponse = new GetProdukByOperatorResponse(response, parent.context);
			// The data is set on the thread that delivers the response; only the notify call is
			// posted to the UI thread.
			parent.adapter.setProducts(parsedResponse.products, operator);

			((Activity) parent.context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					parent.adapter.notifyDataSetChanged();
				}
			});
		}
		catch (Exception e)
		{
			ErrorReporter.reportError(parent.context, "TransaksiCariProdukFragment ProdukByOperatorRequest()", e);
			new SimpleAlertDialog(parent.context, R.string.terjadi_kesalahan, R.string.request_exception);
		}
	}
}
