package com.obsatix.ane;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import air.com.uuzu.ydzs.c.ad.MainActivity;
import cn.galvevio.youxi.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class PlatformScratchTest {
	@Test
	public void destroyAndVersionYes() throws Exception {
		AccountRoutes.publishVersion(99, "new", false);
		AirHost host = AirHost.start(MainActivity.class);
		host.call("SinaInit");
		host.call("SinaLogin", 2);
		System.out.println("SWITCH " + host.nextStartedIntent());
		host.call("SinaCheckVersion");
		Dialog d = SinaPlatformTest.awaitDialog();
		Button yes = (Button) d.findViewById(ResourceUtil.getId(d.getContext(), "dialog_yes_btn"));
		yes.performClick();
		for (int i = 0; i < 100 && !"安装".equals(yes.getText().toString()); i++) { AirHost.idle(); AirHost.sleep(50); }
		System.out.println("YES " + yes.getText() + " tag " + yes.getTag() + " " + ((TextView) d.findViewById(ResourceUtil.getId(d.getContext(), "dialog_progress_text"))).getText());
		AccountRoutes.publishVersion(0, "", false);
		host.call("SinaDestory");
		Dialog exit = ShadowDialog.getLatestDialog();
		System.out.println("EXIT " + exit + " showing " + exit.isShowing());
		exit.findViewById(ResourceUtil.getId(exit.getContext(), "dialog_yes_btn")).performClick();
		AirHost.idle();
		System.out.println("FINISHING " + host.activity.isFinishing());
	}
}
