package app.transaksi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.a_2;
import androidx.fragment.app.n_2;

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

import l2.l_2;

/**
 * PLN bill flow in one container: number entry, then inquiry, then payment method and PIN, then
 * the bill.
 */
public class PlnTagihanFragment extends n_2
implements NomorPpobFragment.OnNomorSubmitListener, PaymentListener, InquiryFragment.InquiryActionListener
{
	public Context context;
	public KategoriMenuModel menu;
	public FrameLayout fragmentContainer;
	public NomorPpobFragment tagihanFragment;
	public String nomor;
	/**
	 * This is replaced twice: first for the inquiry, then in onPay with the chosen payment method,
	 * and onSelectProduct uses whichever is current.
	 */
	public TransactionController purchaseRequest;
	public ProductModel product;
	public OperatorModel operator;
	
	@Override
	public void y(Bundle savedInstanceState)
	{
		super.y(savedInstanceState);
		if(i != null)
		{
			// View creation reads menu's name and image, so "menu" must be in the bundle.
			menu = i.getParcelable("menu");
		}
	}

	@Override
	public void x(Context context)
	{
		this.context = context;
		super.x(this.context);
	}

	@Override
	public View z(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.transaksi_fragment_pln_tagihan, container, false);
		
		fragmentContainer = view.findViewById(R.id.fragment_container);
		String namaPembelian = menu.getNama();
		String imgurl = menu.getImgurl();
		tagihanFragment = NomorPpobFragment.newInstance(menu, namaPembelian, imgurl);
		// The number form reports back through onSubmit.
		tagihanFragment.submitListener = this;

		a_2 transaction = new a_2(k());
		transaction.e(fragmentContainer.getId(), tagihanFragment);
		transaction.g();
		
		AppContainer.get(this.context);
		return view;
	}

	@Override
	public void onSubmit(String nomor)
	{
		// Stops without any message when checkAvailability fails.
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

		// The inquiry passes a fixed pin result, and the PIN dialog appears only in onPay.
		purchaseRequest.processPayment(/* pinResult */ new l_2(1), new TransactionCallback()
		{
			@Override
			public void onTransaction(int status, String message, String price, String idTrx, ProductModel product, OperatorModel operator)
			{
				// Only status 1 moves on, and any other status leaves the number form showing.
				if(status == 1)
				{
					// Kept for onPay, which builds the payment from the inquiry's product and
					// operator.
					PlnTagihanFragment.this.product = product;
					PlnTagihanFragment.this.operator = operator;

					InquiryFragment inqFragment = InquiryFragment.newInstance(nomor, message, price, idTrx, menu.getNama());
					inqFragment.listener = PlnTagihanFragment.this;
					a_2 transaction = new a_2(k());
					transaction.e(fragmentContainer.getId(), inqFragment);
					transaction.c("pilih");
					transaction.g();
				}
			}
		});
	}

	@Override
	public void onPay()
	{
		new PurchaseFlow<>(product, operator, context, new PaymentMethodCallback() {
			@Override
			public void onPaymentMethodSelected(PaymentMethodModel paymentMethod)
			{
				// This controller carries the selected method, and its result comes back through
				// onSelectProduct once the PIN is entered.
				purchaseRequest = new TransactionController(nomor, String.valueOf(menu.getProduk()), /* menuModel */ menu, paymentMethod,
						6,
						2,
						1,
						context);

				purchaseRequest.enabled = false;
				PinConfirmFragment pinDialog = new PinConfirmFragment();
				pinDialog.pinListener = PlnTagihanFragment.this;

				a_2 transaction = new a_2(((f.d_2)purchaseRequest.context).S());
				// fragment open transition
				transaction.f = 4097;

				pinDialog.l0(transaction, "pin");
			}
		}).showPaymentMethodDialog();
	}

	@Override
	public void onSelectProduct(l_2 pinResult)
	{
		purchaseRequest.processPayment(pinResult, new TransactionCallback(){
			@Override
			public void onTransaction(int status, String message, String price, String idTrx, ProductModel product, OperatorModel operator)
			{
				// Only status 1 shows the bill.
				if(status == 1)
				{
					BillFragment billFragment = BillFragment.newInstance(nomor, message, price, idTrx, menu.getNama(), menu.getProduk());
					a_2 transaction = new a_2(k());
					transaction.e(fragmentContainer.getId(), billFragment);
					transaction.c("pilih");
					transaction.g();
				}
			}
		});
	}

	@Override
	public void onBack()
	{
		// Back restores the same number form instance, which keeps this fragment as its submit
		// listener.
		a_2 transaction = new a_2(k());
		transaction.e(fragmentContainer.getId(), tagihanFragment);
		transaction.g();
	}
}
