package air.com.uuzu.ydzs.c.ad;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.obsatix.ane.function.SinaInitFunction;
import com.obsatix.ane.function.SinaLoginFunction;

public class MainActivity extends AppEntry {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches the Wyx authorize callback only when a login context exists and the
        // Wyx instance is set; otherwise only the superclass sees it.
        if (SinaLoginFunction.mContext != null) {
            Log.e("onActivityResult", "requestCode = " + requestCode + ",resultCode = " + resultCode);
            if (SinaInitFunction.mWyx != null) {
                SinaInitFunction.mWyx.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;

        // Once the SDK is initialised and a login context exists, back is consumed here: it destroys
        // the Wyx session for the login activity and never reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && SinaLoginFunction.mContext != null && SinaInitFunction.mWyx != null) {
            SinaInitFunction.mWyx.destroy(SinaLoginFunction.mContext.getActivity());
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

}
