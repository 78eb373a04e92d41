/*
 * Starts external activities to view a web page or compose an email, including a support email
 * whose body carries app, device and user details.
 */
package nz.co.obnelio.android.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

public class ZMNavigationUtils {

    private ZMSystemUtils mSystemUtils;

    public ZMNavigationUtils(ZMSystemUtils systemUtils) {
        mSystemUtils = systemUtils;
    }

    public void openWebsite(Activity activity, String url) {
        // A value without either scheme is opened as plain http.
        if(!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    public void openEmail(Activity activity, String title, String bodyHTML, String recipient) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        // EXTRA_EMAIL takes an array of recipients, here exactly one; the body is converted from
        // HTML to styled text.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyHTML));
        activity.startActivity(intent);
    }

    public void openContactZoomyEmail(Activity activity, String userEmail) {
        // The body lists app version and build, device maker, device and model, Android release
        // and API level, and the given email, as HTML lines.
        final String version = "v"+mSystemUtils.getVersionNumber()+" build "+mSystemUtils.getBuildNumber();
        String messageBody = "Support info:<br/> "+version+"<br/>";
        messageBody += "Device: "+Build.MANUFACTURER+" "+Build.DEVICE+" "+Build.MODEL+"<br/>";
        messageBody += "OS: Android "+ Build.VERSION.RELEASE+" "+"API_level "+Build.VERSION.SDK_INT+"<br/>";
        messageBody += "User email: "+userEmail+"<br/>";
        messageBody += "User type: Passenger";
        // Leading blank lines leave room above the details for the user's own message.
        messageBody = "<br/><br/><br/>" + messageBody;
        openEmail(activity, "Taxi Service Support", messageBody, "help@support.example");
    }

}
