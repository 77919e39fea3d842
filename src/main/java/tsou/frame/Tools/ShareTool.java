/*
 * Starts ShareMainActivity in a new task; the three setShare overloads differ only in the type of
 * their last parameter and launch the same intent.
 */
package tsou.frame.Tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import tsou.frame.Activity.ShareMainActivity;

public class ShareTool {
	
	
	
	public void setShare(Context mContext,String tittle,String Context1,String img){
		 Intent intent = new Intent(mContext, ShareMainActivity.class);
		 // NEW_TASK lets the activity start from a context that is not an Activity.
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  mContext.startActivity(intent);
	}
	
	
	public void setShare(Context mContext,String tittle,String Context1,Bitmap img){
		Intent intent = new Intent(mContext, ShareMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  mContext.startActivity(intent);
	}
	
	
	public void setShare(Context mContext,String tittle,String Context1,int img_id){
		 Intent intent = new Intent(mContext, ShareMainActivity.class);
		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  mContext.startActivity(intent);
	}
	
	
	

}
