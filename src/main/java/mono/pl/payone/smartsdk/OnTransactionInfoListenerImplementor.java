/*
 * Bridges OnTransactionInfoListener callbacks into Mono managed code: loading the class registers
 * it and its one native method, onReceive hands each TransactionInfo straight to n_onReceive, and
 * the constructor activates the managed peer unless a subclass is being built.
 */
package mono.pl.payone.smartsdk;

public class OnTransactionInfoListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		pl.dallevik.smartsdk.OnTransactionInfoListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// Lists the native method with its JNI signature and the managed handler type, one entry
		// per line.
		__md_methods = 
			"n_onReceive:(Lpl/dallevik/smartsdk/data/TransactionInfo;)V:GetOnReceive_Lpl_dallevik_smartsdk_data_TransactionInfo_Handler:PL.Payone.Smartsdk.IOnTransactionInfoListenerInvoker, UniPos.ClientLib\n" +
			"";
		mono.android.Runtime.register ("PL.Payone.Smartsdk.IOnTransactionInfoListenerImplementor, UniPos.ClientLib", OnTransactionInfoListenerImplementor.class, __md_methods);
	}


	public OnTransactionInfoListenerImplementor ()
	{
		super ();
		if (getClass () == OnTransactionInfoListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Payone.Smartsdk.IOnTransactionInfoListenerImplementor, UniPos.ClientLib", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onReceive (pl.dallevik.smartsdk.data.TransactionInfo p0)
	{
		n_onReceive (p0);
	}

	private native void n_onReceive (pl.dallevik.smartsdk.data.TransactionInfo p0);

	/**
	 * Holds runtime-supplied references so they are not collected while this peer is in use.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
