/*
 * Runs a bill payment inside one child container, swapping screens as each step completes. The
 * number entered on NomorPpobFragment triggers an inquiry through a TransactionController with no
 * payment method. A status of 1 shows InquiryFragment with the returned message and keeps the
 * product and operator. Pay opens PurchaseFlow's payment method dialog, builds a second controller
 * with the chosen method and shows PinConfirmFragment; the PIN result runs that controller, and a
 * status of 1 shows BillFragment. The steps must run in that order, since each reads nomor,
 * product, operator or purchaseRequest set by the one before.
 */
package app.transaksi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.m23.kuotaku.R;
import app.auth.PinConfirmFragment;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.PaymentMethodCallback;
import com.m23.kuotaku.app.listeners.TransactionCallback;
import app.payment.PurchaseFlow;
import app.payment.TransactionController;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.models.objects.ProductModel;

import pin.PinResult;

public class PlnTagihanFragment extends Fragment
implements NomorPpobFragment.OnNomorSubmitListener, PaymentListener, InquiryFragment.InquiryActionListener
{
	public Context context;
	public KategoriMenuModel menu;
	public FrameLayout fragmentContainer;
	public NomorPpobFragment tagihanFragment;
	public String nomor;
	/**
	 * This is replaced twice: first for the inquiry, then in onPay with the chosen payment method,
	 * and onPinResult uses whichever is current.
	 */
	public TransactionController purchaseRequest;
	public ProductModel product;
	public OperatorModel operator;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle i = getArguments();
		if(i != null)
		{
			// Every later step reads menu, so the arguments are expected to carry it.
			menu = i.getParcelable("menu");
		}
	}

	@Override
	public void onAttach(Context context)
	{
		this.context = context;
		super.onAttach(this.context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.transaksi_fragment_pln_tagihan, container, false);
		
		fragmentContainer = view.findViewById(R.id.fragment_container);
		String namaPembelian = menu.getNama();
		String imgurl = menu.getImgurl();
		tagihanFragment = NomorPpobFragment.newInstance(menu, namaPembelian, imgurl);
		// Set directly so that onSubmit here receives the entered number.
		tagihanFragment.submitListener = this;

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(fragmentContainer.getId(), tagihanFragment);
		transaction.commit();
		
		AppContainer.getInstance(this.context);
		return view;
	}

	@Override
	public void onSubmit(String nomor)
	{
		// When the availability check fails, nothing is stored and no request is made.
		if(!PurchaseFlow.checkAvailability(context, null))
		{
			return;
		}

		this.nomor = nomor;

		purchaseRequest = new TransactionController(
			nomor, String.valueOf(menu.getProduk()),
			/* menuModel */ menu, /* payment */ null,
			5,
			2,
			0,
			context
		);

		// The inquiry runs with a PinResult built here rather than one from the PIN dialog.
		purchaseRequest.processPayment(/* pinResult */ new PinResult(1), new TransactionCallback()
		{
			@Override
			public void onResult(int status, String message, String price, String idTrx, ProductModel product, OperatorModel operator)
			{
				// Any other status leaves the number entry screen in place.
				if(status == 1)
				{
					PlnTagihanFragment.this.product = product;
					PlnTagihanFragment.this.operator = operator;

					InquiryFragment inqFragment = InquiryFragment.newInstance(nomor, message, price, idTrx, menu.getNama());
					// Assigned directly because InquiryFragment otherwise looks for the listener
					// only on the host activity.
					inqFragment.listener = PlnTagihanFragment.this;
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.replace(fragmentContainer.getId(), inqFragment);
					// Added to the back stack so that system back returns to number entry.
					transaction.addToBackStack("pilih");
					transaction.commit();
				}
			}
		});
	}

	@Override
	public void onPay()
	{
		new PurchaseFlow<>(product, operator, context, new PaymentMethodCallback() {
			@Override
			public void onPaymentConfirmed(PaymentMethodModel paymentMethod)
			{
				// This controller carries the selected method, and its result comes back through
				// onPinResult once the PIN is entered.
				purchaseRequest = new TransactionController(nomor, String.valueOf(menu.getProduk()), /* menuModel */ menu, paymentMethod,
						6,
						2,
						1,
						context);

				purchaseRequest.enabled = false;
				purchaseRequest.pinListener = PlnTagihanFragment.this;
				PinConfirmFragment pinDialog = new PinConfirmFragment();
				pinDialog.pinListener = PlnTagihanFragment.this;

				// The PIN dialog is shown through the activity's fragment manager, reached by
				// casting the controller's context, not through this fragment's child manager.
				FragmentTransaction transaction = ((androidx.appcompat.app.AppCompatActivity)purchaseRequest.context).getSupportFragmentManager().beginTransaction();
				// fragment open transition
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

				pinDialog.show(transaction, "pin");
			}
		}).showPaymentMethodDialog();
	}

	@Override
	public void onPinResult(PinResult pinResult)
	{
		// Uses whichever controller is current; a PIN result arriving before onPay would find only
		// the inquiry controller or null.
		purchaseRequest.processPayment(pinResult, new TransactionCallback(){
			@Override
			public void onResult(int status, String message, String price, String idTrx, ProductModel product, OperatorModel operator)
			{
				if(status == 1)
				{
					BillFragment billFragment = BillFragment.newInstance(nomor, message, price, idTrx, menu.getNama(), menu.getProduk());
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.replace(fragmentContainer.getId(), billFragment);
					transaction.addToBackStack("pilih");
					transaction.commit();
				}
			}
		});
	}

	@Override
	public void onBack()
	{
		// Reuses the original number entry fragment instance and does not pop the back stack entry
		// added for the inquiry.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(fragmentContainer.getId(), tagihanFragment);
		transaction.commit();
	}
}
