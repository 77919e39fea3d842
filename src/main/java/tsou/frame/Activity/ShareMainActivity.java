/*
 * Shows a share menu whose rows are wired to one click handler. The back image finishes the
 * activity. The WeChat moments row passes 0x02 to UMShareHelper.shareMessage, and the WeChat
 * friends row passes 0x01.
 */
package tsou.frame.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lib.umshare.UMShareHelper;
import com.sylavik.yiwanjia.R;

public class ShareMainActivity extends Activity implements View.OnClickListener
{

	UMShareHelper mUMShareHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharemainactivity);
		initView();
		// The helper is created after the listeners are set; clicks cannot arrive before onCreate
		// returns, so it exists by the first click.
		mUMShareHelper=new UMShareHelper(this);
	}

	private void initView() 
	{
		//左边的按钮，点击返回上级菜单
		findViewById(R.id.main_left_img).setOnClickListener(this);
		//分享到微博
		findViewById(R.id.share_weibo_linear).setOnClickListener(this);
		//分享到新浪
		findViewById(R.id.share_sina_linear).setOnClickListener(this);
		//分享到微信朋友圈
		findViewById(R.id.share_weichatfriend_linear).setOnClickListener(this);
		//分享到微信
		findViewById(R.id.share_weichar_linear).setOnClickListener(this);
		//分享到QQ
		findViewById(R.id.share_qq_linear).setOnClickListener(this);
	}

	private void share_Tongxunl() 
	{
		
		
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.main_left_img:
			finish();
			break;
		case R.id.share_weibo_linear://分享到微博
			break;
		case R.id.share_sina_linear://分享到新浪
			
			break;
		case R.id.share_weichatfriend_linear://分享信息到微信朋友圈
			// Only these two rows reach the helper, and they differ only in the code passed.
			mUMShareHelper.shareMessage(0x02);
			break;
		case R.id.share_weichar_linear://分享信息到微信好友
			mUMShareHelper.shareMessage(0x01);
			break;
		case R.id.share_qq_linear://分享到QQ
			break;
		}
	}

}
