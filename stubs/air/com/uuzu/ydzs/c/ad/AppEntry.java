// Stand-in for Adobe AIR's generated entry activity of the game (the AIR runtime is not available here).
package air.com.uuzu.ydzs.c.ad;

import android.app.Activity;

public class AppEntry extends Activity {
}
