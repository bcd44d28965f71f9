/*
 * Abstract list adapter whose item count, item and item id come from native methods bound when the
 * class loads; getView is left to subclasses.
 */
package eltelin;


public abstract class BaseListAdapter_1
	extends android.widget.BaseAdapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getItemId:(I)J:GetGetItemId_IHandler\n" +
			"n_getCount:()I:GetGetCountHandler\n" +
			"n_getItem:(I)Ljava/lang/Object;:GetGetItem_IHandler\n" +
			"";
		// Registers the native method table above with the Mono runtime under the named managed
		// type.
		mono.android.Runtime.register ("MobileFramework.AndroidGUI.BaseListAdapter`1, MobileFramework.AndroidGUI", BaseListAdapter_1.class, __md_methods);
	}


	public BaseListAdapter_1 ()
	{
		super ();
		// Subclasses skip this, so only an instance of exactly this class activates the managed
		// peer here.
		if (getClass () == BaseListAdapter_1.class)
			mono.android.TypeManager.Activate ("MobileFramework.AndroidGUI.BaseListAdapter`1, MobileFramework.AndroidGUI", "", this, new java.lang.Object[] {  });
	}

	public long getItemId (int p0)
	{
		return n_getItemId (p0);
	}

	private native long n_getItemId (int p0);


	public int getCount ()
	{
		return n_getCount ();
	}

	private native int n_getCount ();


	public java.lang.Object getItem (int p0)
	{
		return n_getItem (p0);
	}

	private native java.lang.Object n_getItem (int p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use and holds added objects until monodroidClearReferences
		// empties it.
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
