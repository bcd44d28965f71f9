/*
 * Java side of an activity result callback. The static block registers its one native method, and
 * each result is passed on unchanged to n_onActivityResult.
 */
package minevan;


public class ActivityResultCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		androidx.activity.result.ActivityResultCallback
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onActivityResult:(Ljava/lang/Object;)V:GetOnActivityResult_Ljava_lang_Object_Handler:AndroidX.Activity.Result.IActivityResultCallbackInvoker, Xamarin.AndroidX.Activity\n" +
			"";
		mono.android.Runtime.register ("Garson.Fly.Client.AndroidGui.ActivityResultCallback, garson.fly", ActivityResultCallback.class, __md_methods);
	}


	public ActivityResultCallback ()
	{
		super ();
		// The class check skips activation for subclasses, so only exact instances activate the
		// managed peer here.
		if (getClass () == ActivityResultCallback.class)
			mono.android.TypeManager.Activate ("Garson.Fly.Client.AndroidGui.ActivityResultCallback, garson.fly", "", this, new java.lang.Object[] {  });
	}

	public void onActivityResult (java.lang.Object p0)
	{
		n_onActivityResult (p0);
	}

	private native void n_onActivityResult (java.lang.Object p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created lazily; added references stay held until cleared.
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
