/*
 * Shows an inquiry message with pay and back buttons and forwards each click to an
 * InquiryActionListener. The factory puts five strings into the arguments bundle, onCreate takes
 * the "pesan" one into message, and onCreateView puts it on the message view and wires both
 * buttons. The listener comes from the host activity in onAttach when that activity implements the
 * interface, or is assigned by the creator, as PlnTagihanFragment does right after newInstance.
 */
package app.transaksi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.utils.ThemeColors;

public class InquiryFragment extends Fragment
{
	public interface InquiryActionListener
	{
		void onPay();
		void onBack();
	}
	
	public Context context;
	public InquiryActionListener listener;
	public String message;
	
	public TextView messageView;
	public MaterialButton payButton;
	public MaterialButton backButton;
	
	public InquiryFragment()
	{}
	
	/**
	 * Values travel in the arguments bundle rather than in fields, so the framework can restore
	 * them when it recreates the fragment.
	 */
	public static InquiryFragment newInstance(String nomor, String pesan, String saldo, String idtrx, String title)
	{
		InquiryFragment fragment = new InquiryFragment();
		Bundle args = new Bundle();
		args.putString("nomor", nomor);
		args.putString("pesan", pesan);
		args.putString("saldo", saldo);
		args.putString("idtrx", idtrx);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle i = getArguments();
		if(i != null)
		{
			i.getString("nomor");
			// The "pesan" value is the text the message view
			// shows.
			this.message = i.getString("pesan");
			i.getString("saldo");
			i.getString("idtrx");
			i.getString("title");
		}
	}

	@Override
	public void onAttach(Context context)
	{
		this.context = context;
		super.onAttach(this.context);
		// A listener assigned earlier by the creator is kept when the host does not implement the
		// interface, but is replaced when it does.
		if(this.context instanceof InquiryActionListener)
		{
			listener = (InquiryActionListener)this.context;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.transaksi_fragment_inq, container, false);
		messageView = view.findViewById(R.id.text_pesan);
		payButton = view.findViewById(R.id.button_bayartagihan);
		backButton = view.findViewById(R.id.btn_kembali);
		
		// Uses the context stored in onAttach, which runs before onCreateView.
		ThemeColors.applyButtonColor(context, payButton);
		
		messageView.setText(message);
		
		AppContainer.getInstance(context);
		payButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				listener.onPay();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onBack();
			}
		});
		
		return view;
	}
}
