package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Tools.ShareTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Share: ShareTool opens the share screen, whose WeChat rows share through the Umeng stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest {

	@Test
	public void shareToolOpensTheScreenAndWeChatRowsShareWithoutShowingAnything() {
		// MainActivity calls it with its application context, hence a new task.
		Application app = RuntimeEnvironment.getApplication();
		new ShareTool().setShare(app, "亿万家", "社区生活", "http://127.0.0.1/logo.png");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareMainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		ShareMainActivity a = Robolectric.buildActivity(ShareMainActivity.class, intent).setup().get();
		for (int row : new int[] { R.id.share_weichatfriend_linear, R.id.share_weichar_linear }) {
			ShadowToast.reset();
			int shares = ShadowLog.getLogsForTag("UMSocialService").size();
			a.findViewById(row).performClick();
			// the stand-in logs the share, then reports "not shared" (40000) on the main looper;
			// UMShareHelper's listener shows nothing for it
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(shares + 1, ShadowLog.getLogsForTag("UMSocialService").size());
			assertEquals(0, ShadowToast.shownToastCount());
			assertFalse(a.isFinishing());
			assertNull(shadowOf(a).getNextStartedActivity());
		}

		a.findViewById(R.id.main_left_img).performClick();
		assertTrue(a.isFinishing());
	}
}
