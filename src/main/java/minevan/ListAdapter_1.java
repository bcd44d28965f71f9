/*
 * Concrete list adapter that answers every adapter query, including building row views, through
 * native methods registered with the Mono runtime when the class loads.
 */
package minevan;


public class ListAdapter_1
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
		mono.android.Runtime.register ("Garson.Fly.Client.AndroidGui.ListAdapter`1, garson.fly", ListAdapter_1.class, __md_methods);
	}


	public ListAdapter_1 ()
	{
		super ();
		// Skips activation for subclasses, so only exact instances start the managed peer here.
		if (getClass () == ListAdapter_1.class)
			mono.android.TypeManager.Activate ("Garson.Fly.Client.AndroidGui.ListAdapter`1, garson.fly", "", this, new java.lang.Object[] {  });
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
	 * Passes the position, the recycled view (null when there is none) and the parent unchanged;
	 * the native side returns the row view.
	 */
	public android.view.View getView (int p0, android.view.View p1, android.view.ViewGroup p2)
	{
		return n_getView (p0, p1, p2);
	}

	private native android.view.View n_getView (int p0, android.view.View p1, android.view.ViewGroup p2);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created on first add; holds references until cleared.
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
