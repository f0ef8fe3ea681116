/*
 * Drives the shown state of an HtmlAdView used as an interstitial. It pushes the screen size and a
 * Hidden state to the page's JavaScript, opens InterstitialActivity and marks the view Presented,
 * and on close hides the view and posts a global InterstitialClosed notification.
 */
package com.bradero.crosspromotion.implementation.gpn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;

import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialActivity;
import com.bradero.crosspromotion.implementation.gpn.properties.ScreenSizeProperty;
import com.bradero.crosspromotion.implementation.gpn.properties.StateProperty;
import com.bradero.crosspromotion.implementation.utils.DisplayUtils;
import com.bradero.crosspromotion.implementation.utils.observing.NotificationService;

import java.util.ArrayList;

public class DisplayController extends Controller {

    public DisplayController(HtmlAdView view) {
        super(view);
    }

    protected void initializeJavaScriptState() {
        Point displaySize = DisplayUtils.getDisplaySize(getContext());
        // Both properties go out together in one change event.
        ArrayList<JavaScriptProperty> properties = new ArrayList<>();
        properties.add(new ScreenSizeProperty(displaySize.x, displaySize.y));
        properties.add(new StateProperty(HtmlAdViewState.Hidden));
        getView().fireChangeEventForProperties(properties);
    }

    public void present(Activity parentActivity) {
        Intent intent = new Intent(parentActivity, InterstitialActivity.class);
        parentActivity.startActivity(intent);
        // The Presented state is sent as soon as startActivity returns, before the activity has
        // appeared on screen.
        getView().fireChangeEventForProperty(new StateProperty(HtmlAdViewState.Presented));
    }

    public void close() {
        // The modal-hide callback runs before hide(), and the notification carries this controller
        // as its sender.
        getView().onModalViewHide();
        getView().hide();
        NotificationService.instance().postNotification("com.bradero.InterstitialClosed", this);
    }

    public void onBackPressed() {
        getView().onBackPressed();
    }
}
