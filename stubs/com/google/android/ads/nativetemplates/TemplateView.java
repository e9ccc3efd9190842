/*
 * Stand-in for Google's native ad templates, which apps copy in and no registry serves: a frame
 * that shows a native ad's headline, body and call to action in the ad view of the Ads SDK.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app passes the default style, which is the look this frame has. */
    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        TextView headline = new TextView(getContext());
        headline.setText(nativeAd.getHeadline());
        TextView body = new TextView(getContext());
        body.setText(nativeAd.getBody());
        Button callToAction = new Button(getContext());
        callToAction.setText(nativeAd.getCallToAction());

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(headline);
        content.addView(body);
        content.addView(callToAction);

        UnifiedNativeAdView adView = new UnifiedNativeAdView(getContext());
        adView.addView(content);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
        removeAllViews();
        addView(adView);
    }
}
