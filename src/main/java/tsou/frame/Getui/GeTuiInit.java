/*
 * Initializes the Getui push SDK on construction; setAlias then binds the given name as an alias
 * using the stored context.
 */
package tsou.frame.Getui;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class GeTuiInit {

	protected Context context;
	
	public GeTuiInit(Context context){
		this.context=context;
		PushManager.getInstance().initialize(context);
	}
	
	/**
	 * 设置用户别名
	 */
	public void setAlias(String name){
		PushManager.getInstance().bindAlias(context, name+"");
	}
	
	
}
