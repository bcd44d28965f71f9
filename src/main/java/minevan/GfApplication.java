/*
 * Application subclass whose onCreate goes to a native method. Unlike the other classes here, its
 * static block only builds the method table and does not register it.
 */
package minevan;


public class GfApplication
	extends android.app.Application
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:()V:GetOnCreateHandler\n" +
			"";
	}


	public GfApplication ()
	{
		super ();
		// Hands this application to the package manager as its context during construction.
		mono.MonoPackageManager.setContext (this);
	}

	public void onCreate ()
	{
		n_onCreate ();
	}

	private native void n_onCreate ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
