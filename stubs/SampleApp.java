// Stand-in for the companion app under Robolectric: it answers the sampleapp://share.example links.

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.json.JSONObject;

public class SampleApp {

    /** Makes the sampleapp://share.example links resolvable, as when the app is installed. */
    public static void install(Context context) throws Exception {
        ComponentName activity = new ComponentName("com.example.sampleapp", "com.example.sampleapp.OpenActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("sampleapp");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** The Intent the app sends back to the host after it was opened with this link. */
    public static Intent reply(Intent opened) throws Exception {
        Uri link = opened.getData();
        JSONObject p = new JSONObject(link.getQueryParameter("p"));
        JSONObject res = new JSONObject().put("code", 0);
        if (link.getPath().equals("/auth")) {
            String state = p.getString("state");
            res.put("srt", "auth").put("authCode", Integer.toHexString((p.getString("ak") + ":" + state).hashCode()))
                    .put("state", state).put("errCode", 0).put("errMsg", "");
        }
        return new Intent().putExtra("res", res.toString());
    }
}
