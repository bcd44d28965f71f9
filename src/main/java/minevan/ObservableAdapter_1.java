/*
 * List adapter with the same four native-backed queries as ListAdapter_1, registered under its own
 * managed type name when the class loads.
 */
package minevan;


public class ObservableAdapter_1
	extends android.widget.BaseAdapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getCount:()I:GetGetCountHandler\n" +
			"n_getItem:(I)Ljava/lang/Object;:GetGetItem_IHandler\n" +
			"n_getItemId:(I)J:GetGetItemId_IHandler\n" +
			"n_getView:(ILandroid/view/View;Landroid/view/ViewGroup;)Landroid/view/View;:GetGetView_ILandroid_view_View_Landroid_view_ViewGroup_Handler\n" +
			"";
		// Registers the four entries built into __md_methods just above.
		mono.android.Runtime.register ("Garson.Fly.Client.AndroidGui.ObservableAdapter`1, garson.fly", ObservableAdapter_1.class, __md_methods);
	}


	public ObservableAdapter_1 ()
	{
		super ();
		// Activation is limited to exact instances of this class.
		if (getClass () == ObservableAdapter_1.class)
			mono.android.TypeManager.Activate ("Garson.Fly.Client.AndroidGui.ObservableAdapter`1, garson.fly", "", this, new java.lang.Object[] {  });
	}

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


	public long getItemId (int p0)
	{
		return n_getItemId (p0);
	}

	private native long n_getItemId (int p0);


	/**
	 * The row view comes entirely from n_getView; the recycled view and the parent are passed on
	 * as received.
	 */
	public android.view.View getView (int p0, android.view.View p1, android.view.ViewGroup p2)
	{
		return n_getView (p0, p1, p2);
	}

	private native android.view.View n_getView (int p0, android.view.View p1, android.view.ViewGroup p2);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// A lazy list holding added objects until monodroidClearReferences clears it, which keeps
		// the list itself.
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
