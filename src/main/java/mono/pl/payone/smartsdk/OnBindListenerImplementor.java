/*
 * Java peer through which Mono managed code implements OnBindListener: the static block registers
 * the class with its single native method, and onBindComplete forwards straight to that native
 * method. The constructor activates the managed counterpart only when exactly this class is
 * instantiated, so a subclass skips that call.
 */
package mono.pl.payone.smartsdk;

public class OnBindListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		pl.dallevik.smartsdk.OnBindListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onBindComplete:()V:GetOnBindCompleteHandler:PL.Payone.Smartsdk.IOnBindListenerInvoker, UniPos.ClientLib\n" +
			"";
		mono.android.Runtime.register ("PL.Payone.Smartsdk.IOnBindListenerImplementor, UniPos.ClientLib", OnBindListenerImplementor.class, __md_methods);
	}


	public OnBindListenerImplementor ()
	{
		super ();
		if (getClass () == OnBindListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Payone.Smartsdk.IOnBindListenerImplementor, UniPos.ClientLib", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onBindComplete ()
	{
		n_onBindComplete ();
	}

	private native void n_onBindComplete ();

	/**
	 * Keeps objects handed over by the runtime reachable until monodroidClearReferences empties
	 * it.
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
