// The example: a host app's screen that shares a page, shares an image and logs in through the SDK.

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetra.open.sdk.MConfigure;
import com.obnetra.open.sdk.ShareApi;
import com.obnetra.open.sdk.ShareApiImpl;
import com.obnetra.open.sdk.ShareRequest;
import com.obnetra.open.sdk.media.BaseMMData;
import com.obnetra.open.sdk.media.MImageData;
import com.obnetra.open.sdk.media.MWebData;
import com.obnetra.open.sdk.model.BeanMAuth;

public class ExampleActivity extends Activity {

    static final String ACCESS_KEY = "example-access-key";

    /**
     * One instance serves all three buttons, and onNewIntent hands replies to this same object.
     */
    final ShareApi shareApi = new ShareApiImpl();
    /**
     * The fields are package-visible so that the tests can change the page and image and click the
     * buttons.
     */
    final MWebData page = new MWebData().withTitle("Example page");
    final MImageData image = new MImageData();
    final BeanMAuth.Req login = new BeanMAuth.Req();
    TextView result;
    Button sharePage;
    Button shareImage;
    Button logIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Debug is switched on before init; the test shows init logging a null context or empty
        // key only while debug is on.
        MConfigure.debug(true);
        MConfigure.init(getApplication(), ACCESS_KEY);
        page.webType = MWebData.WebType.HTML5;
        page.content = "A page worth reading";
        page.webLink = "https://host.example/page";
        image.imageUrl = "https://host.example/image.png";
        login.state = "example-state";

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        sharePage = addButton(layout, "Share page", v -> share(page));
        shareImage = addButton(layout, "Share image", v -> share(image));
        // Prints the reply fields separated by spaces; with an empty errMsg the text ends in a
        // space, as the test expects.
        logIn = addButton(layout, "Log in", v -> shareApi.auth(this, login,
                resp -> result.setText("auth " + resp.resCode + " " + resp.authCode + " " + resp.state
                        + " " + resp.errCode + " " + resp.errMsg)));
        // Created after the buttons, which is fine because the listeners read result only when a
        // click happens, after onCreate has finished.
        result = new TextView(this);
        layout.addView(result);
        setContentView(layout);
    }

    private Button addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
        return button;
    }

    private void share(BaseMMData media) {
        // A fresh request on each click, so changes made to page or image after onCreate are
        // picked up.
        ShareRequest request = new ShareRequest();
        request.media = media;
        shareApi.share(this, request, resp -> result.setText("share " + resp.resCode));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The companion app's reply arrives as a new Intent to this activity; passing it on lets
        // the SDK answer the pending listener.
        shareApi.handleIntent(intent, this);
    }
}
