/*
 * Broadcast receiver whose onReceive passes the context and intent straight to a native handler,
 * registered with the Mono runtime when the class loads.
 */
package minevan;


public class ConnectivityActionReceiver
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("Garson.Fly.Client.AndroidGui.ConnectivityActionReceiver, garson.fly", ConnectivityActionReceiver.class, __md_methods);
	}


	public ConnectivityActionReceiver ()
	{
		super ();
		// Activation runs only when the object is exactly this class, not a subclass.
		if (getClass () == ConnectivityActionReceiver.class)
			mono.android.TypeManager.Activate ("Garson.Fly.Client.AndroidGui.ConnectivityActionReceiver, garson.fly", "", this, new java.lang.Object[] {  });
	}

	public void onReceive (android.content.Context p0, android.content.Intent p1)
	{
		n_onReceive (p0, p1);
	}

	private native void n_onReceive (android.content.Context p0, android.content.Intent p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazily created list that keeps added objects referenced until monodroidClearReferences.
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
